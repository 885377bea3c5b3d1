package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The property office's side of the cloud stand-in, as its staff use it: stubs/server/admin.py. */
public final class Office {
    private Office() {
    }

    /** Runs admin.py with the arguments (e.g. "notice", "c1001", title, text) and returns what it prints. */
    public static String admin(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "python3";
        command[1] = "stubs/server/admin.py";
        System.arraycopy(args, 0, command, 2, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        String printed = out.toString("UTF-8");
        assertEquals(printed, 0, process.waitFor());
        return printed;
    }
}
