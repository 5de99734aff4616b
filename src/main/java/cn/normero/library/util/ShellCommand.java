package cn.normero.library.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs shell command lines; {@code sh} runs them with /system/bin/sh, or sh from the PATH.
 */
public class ShellCommand {

    public final Shell sh = new Shell(new java.io.File("/system/bin/sh").exists() ? "/system/bin/sh" : "sh");

    public static class Shell {
        private final String mShell;

        Shell(String shell) {
            mShell = shell;
        }

        /**
         * @return the command's output (stdout and stderr), or null when it can't start or exits
         * with a status other than 0
         */
        public String run(String command) {
            java.lang.Process process = null;
            try {
                process = new ProcessBuilder(mShell, "-c", command)
                        .redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return process.waitFor() == 0 ? out.toString() : null;
            } catch (Exception e) {
                return null;
            } finally {
                if (process != null) {
                    FileUtil.closeCloseable(process.getOutputStream());
                    FileUtil.closeCloseable(process.getInputStream());
                    process.destroy();
                }
            }
        }
    }
}
