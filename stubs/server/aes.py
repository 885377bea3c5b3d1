"""AES-128 encryption (ECB, PKCS#5 padding) in plain Python, for admin.py's community QR texts: the
app's utils.AESUtil decrypts them with javax.crypto "AES/ECB/PKCS5Padding". Python 3 standard
library only (it has no AES of its own).
"""


def _sbox():
    box, p, q = [0] * 256, 1, 1
    while True:
        p ^= (p << 1) ^ (0x1b if p & 0x80 else 0)
        p &= 0xff
        q ^= q << 1
        q ^= q << 2
        q ^= q << 4
        q &= 0xff
        if q & 0x80:
            q ^= 0x09
        x = q ^ (q << 1 | q >> 7) ^ (q << 2 | q >> 6) ^ (q << 3 | q >> 5) ^ (q << 4 | q >> 4)
        box[p] = (x ^ 0x63) & 0xff
        if p == 1:
            break
    box[0] = 0x63
    return box


SBOX = _sbox()


def _xtime(a):
    return ((a << 1) ^ 0x1b) & 0xff if a & 0x80 else a << 1


def _round_keys(key):
    words, rcon = [list(key[i:i + 4]) for i in range(0, 16, 4)], 1
    for i in range(4, 44):
        w = list(words[i - 1])
        if i % 4 == 0:
            w = [SBOX[b] for b in w[1:] + w[:1]]
            w[0] ^= rcon
            rcon = _xtime(rcon)
        words.append([a ^ b for a, b in zip(words[i - 4], w)])
    return [sum(words[r * 4:r * 4 + 4], []) for r in range(11)]


def _block(state, keys):
    s = [a ^ b for a, b in zip(state, keys[0])]
    for r in range(1, 11):
        s = [SBOX[b] for b in s]
        s = [s[(i + 4 * (i % 4)) % 16] for i in range(16)]          # shift rows (column-major)
        if r < 10:
            m = []
            for c in range(4):
                a = s[c * 4:c * 4 + 4]
                t = a[0] ^ a[1] ^ a[2] ^ a[3]
                m += [a[i] ^ t ^ _xtime(a[i] ^ a[(i + 1) % 4]) for i in range(4)]
            s = m
        s = [a ^ b for a, b in zip(s, keys[r])]
    return s


def encrypt_ecb(key, data):
    """AES-128/ECB/PKCS5Padding of data (bytes) with a 16-byte key."""
    if len(key) != 16:
        raise ValueError('the key must have 16 bytes')
    keys = _round_keys(key)
    pad = 16 - len(data) % 16
    data = data + bytes([pad]) * pad
    return b''.join(bytes(_block(list(data[i:i + 16]), keys)) for i in range(0, len(data), 16))
