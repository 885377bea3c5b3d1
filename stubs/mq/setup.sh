#!/usr/bin/env bash
# Stands in for the cloud's RabbitMQ broker that mqtt/RabbitMqConnect subscribes to: Debian's
# rabbitmq-server with one TLS listener on 127.0.0.1:5671 (client certificate required, CA in
# stubs/mq/ca.crt), virtual host securityprotection and user security-protection as the code names
# them, and the management API on 127.0.0.1:15672 only, which publish.py posts through.
# The CA, server certificate/key (here) and the app's assets client-1026.p12 / server-1026.bks are made
# once together; delete ca.crt to make a new set.
# Usage: bash stubs/mq/setup.sh        install if missing, configure, start, wait until it answers
#        bash stubs/mq/setup.sh stop   stop the broker
set -euo pipefail
cd "$(dirname "$0")"
ASSETS=../../src/main/assets
CTL=/usr/sbin/rabbitmqctl
VHOST=securityprotection
MQ_USER=security-protection
MQ_PASSWORD=YOUR_MQ_PASSWORD            # RabbitMqConnect.setUpConnectionFactory
TRUST_PASSWORD=YOUR_TRUSTSTORE_PASSWORD # server-1026.bks
CLIENT_PASSWORD=YOUR_KEYSTORE_PASSWORD  # client-1026.p12

if [ "${1:-}" = stop ]; then
  if [ -x $CTL ] && $CTL -q ping >/dev/null 2>&1; then $CTL -q stop /var/lib/rabbitmq/mnesia/rabbit@localhost.pid >/dev/null; fi
  # Erlang's port mapper, started with the broker, goes too (it refuses while a node is alive).
  if command -v epmd >/dev/null; then epmd -kill >/dev/null 2>&1 || true; fi
  exit 0
fi

if [ ! -x /usr/sbin/rabbitmq-server ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y rabbitmq-server
fi

make_certs() {
  local t; t=$(mktemp -d)
  local bc; bc=$(find ~/.m2/repository/org/bouncycastle -name 'bcprov-jdk18on-*.jar' | sort | tail -1)
  [ -n "$bc" ] || { echo "bcprov-jdk18on jar not in ~/.m2 (run mvn once)" >&2; exit 1; }
  openssl req -x509 -newkey rsa:2048 -nodes -days 9000 -subj "/CN=cloudtalk test CA" \
    -keyout "$t/ca.key" -out ca.crt
  openssl req -newkey rsa:2048 -nodes -subj "/CN=mq.example" -keyout server.key -out "$t/server.csr"
  printf 'subjectAltName=DNS:mq.example,DNS:localhost,IP:127.0.0.1\nextendedKeyUsage=serverAuth\n' > "$t/server.ext"
  openssl x509 -req -in "$t/server.csr" -CA ca.crt -CAkey "$t/ca.key" -CAcreateserial -CAserial "$t/ca.srl" \
    -days 9000 -extfile "$t/server.ext" -out server.crt
  openssl req -newkey rsa:2048 -nodes -subj "/CN=$MQ_USER" -keyout "$t/client.key" -out "$t/client.csr"
  printf 'extendedKeyUsage=clientAuth\n' > "$t/client.ext"
  openssl x509 -req -in "$t/client.csr" -CA ca.crt -CAkey "$t/ca.key" -CAcreateserial -CAserial "$t/ca.srl" \
    -days 9000 -extfile "$t/client.ext" -out "$t/client.crt"
  mkdir -p $ASSETS
  openssl pkcs12 -export -name client -inkey "$t/client.key" -in "$t/client.crt" -certfile ca.crt \
    -keypbe PBE-SHA1-3DES -certpbe PBE-SHA1-3DES -macalg sha1 \
    -passout pass:$CLIENT_PASSWORD -out $ASSETS/client-1026.p12
  rm -f $ASSETS/server-1026.bks
  keytool -importcert -noprompt -alias ca -file ca.crt -keystore $ASSETS/server-1026.bks \
    -storetype BKS -storepass $TRUST_PASSWORD \
    -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$bc"
  rm -rf "$t"
}
[ -f ca.crt ] && [ -f server.crt ] && [ -f server.key ] || make_certs

# Broker files where the rabbitmq user can read them.
install -d -o root -g rabbitmq -m 750 /etc/rabbitmq/ssl
install -o root -g rabbitmq -m 640 ca.crt server.crt server.key /etc/rabbitmq/ssl/
cat > /etc/rabbitmq/rabbitmq-env.conf <<'CONF'
# Written by stubs/mq/setup.sh: node and Erlang distribution on loopback only.
NODENAME=rabbit@localhost
export ERL_EPMD_ADDRESS=127.0.0.1
SERVER_ADDITIONAL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}"
CONF
cat > /etc/rabbitmq/rabbitmq.conf <<'CONF'
# Written by stubs/mq/setup.sh: AMQP over TLS on loopback only, client certificate required.
listeners.tcp = none
listeners.ssl.default = 127.0.0.1:5671
ssl_options.cacertfile = /etc/rabbitmq/ssl/ca.crt
ssl_options.certfile = /etc/rabbitmq/ssl/server.crt
ssl_options.keyfile = /etc/rabbitmq/ssl/server.key
ssl_options.verify = verify_peer
ssl_options.fail_if_no_peer_cert = true
management.tcp.ip = 127.0.0.1
management.tcp.port = 15672
CONF
echo '[rabbitmq_management].' > /etc/rabbitmq/enabled_plugins

if ! $CTL -q ping >/dev/null 2>&1; then
  /usr/sbin/rabbitmq-server -detached
fi
for i in $(seq 90); do
  $CTL -q await_startup >/dev/null 2>&1 && break
  [ "$i" = 90 ] && { echo "rabbitmq did not start; see /var/log/rabbitmq" >&2; exit 1; }
  sleep 1
done

$CTL -q list_vhosts name | grep -qx $VHOST || $CTL -q add_vhost $VHOST
$CTL -q list_users | grep -q "^$MQ_USER\b" || $CTL -q add_user $MQ_USER $MQ_PASSWORD
$CTL -q change_password $MQ_USER $MQ_PASSWORD
$CTL -q set_user_tags $MQ_USER management
$CTL -q set_permissions -p $VHOST $MQ_USER '.*' '.*' '.*'
/usr/sbin/rabbitmq-diagnostics -q check_port_listener 5671 >/dev/null
echo "rabbitmq: amqps://127.0.0.1:5671/$VHOST"
