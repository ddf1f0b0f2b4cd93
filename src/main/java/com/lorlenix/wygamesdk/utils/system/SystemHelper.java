package com.lorlenix.wygamesdk.utils.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemHelper {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SystemHelper INSTANCE = new SystemHelper();
    }

    private SystemHelper() {
    }


    public static final SystemHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads 512-byte chunks to the end of the stream and decodes the collected bytes once. A null
     * stream gives "", and a read error keeps whatever text was already collected.
     */
    private static String readStream(BufferedInputStream stream) {
        if (stream == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        ByteArrayOutputStream builder;
        int count;
        builder = new ByteArrayOutputStream();
        try {
            do {
                count = stream.read(buffer);
                if (count > 0) {
                    builder.write(buffer, 0, count);
                }
            } while (count != -1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    public String getSystemProperty(String key) {
        String result = null;
        try {
            // Looked up by reflection because the class is not in the public SDK. Any Throwable,
            // including a missing class or method, leaves the result null.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            Object value = method.invoke(null, key);
            if (value != null) {
                result = (String) value;
            }
        }
        catch (Throwable throwable) {
        }
        return result;
    }


    public String execShell(String cmd) {
        Process process = null;
        BufferedOutputStream write = null;
        BufferedInputStream read = null;
        try {
            // cmd is written to a shell's standard input instead of being passed as exec
            // arguments, so the shell interprets any shell syntax in it.
            process = Runtime.getRuntime().exec("sh");
            write = new BufferedOutputStream(process.getOutputStream());
            read = new BufferedInputStream(process.getInputStream());
            // Standard error goes to /dev/null, so a full error pipe cannot block the shell.
            write.write("exec 2>/dev/null\n".getBytes());
            write.write(cmd.getBytes());
            write.write('\n');
            write.flush();
            // Closing stdin gives sh end of input so it can exit. The output is read to its end
            // before waitFor, so a full pipe cannot block sh. Any exception makes the method
            // return null.
            write.close();
            String result = readStream(read);
            process.waitFor();
            return result;
        }
        catch (Exception e) {
        }
        finally {
            if (write != null) {
                try {
                    write.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (read != null) {
                try {
                    read.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }


}
