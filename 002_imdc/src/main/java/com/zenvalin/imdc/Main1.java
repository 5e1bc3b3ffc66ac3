/*
 * Keeps a Windows dial-up connection up by polling. Every 20 seconds it runs rasdial.exe with no
 * arguments and checks the output for the connection named by CONN_NAME. If that connection does
 * not show as connected, it dials it with empty credentials. Both calls go through runCmd, which
 * returns the process's standard output as one string, or null when starting or waiting on the
 * process fails.
 */
package com.zenvalin.imdc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Main1 {

    // 需要检查确认的网路名称
    private static final String CONN_NAME = "Dial1";

    public static void main(String[] args) {
        while (true) {
            // 查询目前有连接的网路
            boolean connected = isConnected();
            if (!connected) {
                log("Start connecting...");
                // 确认没有网路可以连接，重新连接
                tryConnect(CONN_NAME, "", "");
            } else {
                log("Dial successful, no retry!");
            }

            // 这里设置监测频率
            try {
                // 20000 ms gives one check about every 20 seconds; the loop never ends, and an
                // interruption is only printed before the next round.
                Thread.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static void log(String log) {
        // Log Record
        System.out.println("=====> [" + log + "]");
    }

    /**
     * With empty credentials the command is "rasdial.exe Dial1" followed by two spaces; the output
     * is only logged, and the next isConnected round judges whether dialing worked.
     */
    private static void tryConnect(String connName, String connUserName, String connPassWord) {
        try {
            String args = String.format("%s %s %s", connName, connUserName, connPassWord);
            String strResult = runCmd("rasdial.exe " + args);
            log(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isConnected() {
        String strResult = runCmd("rasdial.exe");
        // A failed command counts as disconnected, so the caller redials.
        if (strResult == null) {
            return false;
        }
        // All three markers must appear in the same output, in either the Chinese or the English
        // wording; because runCmd joins lines with no separator, each marker is matched within one
        // concatenated string.
        boolean chineseConnected = strResult.contains("連線到") && strResult.contains(CONN_NAME) && strResult.contains("命令已成功完成");
        boolean englishConnected = strResult.contains("Connected to") && strResult.contains(CONN_NAME) && strResult.contains("Command completed successfully.");
        log(strResult);
        log(String.format("連線到 %s", strResult.contains("連線到")));
        log(String.format("%s %s", CONN_NAME, strResult.contains(CONN_NAME)));
        log(String.format("命令已成功完成 %s", strResult.contains("命令已成功完成")));
        log(String.format("Connected to %s", strResult.contains("Connected to")));
        log(String.format("Command completed successfully. %s", strResult.contains("Command completed successfully.")));
        if (!chineseConnected && !englishConnected) {
            return false;
        } else {
            return true;
        }
    }

    private static String runCmd(String command) {
        String METHOD_NAME = "runCMD";
        BufferedReader br = null;
        try {
            Process p = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String readLine = br.readLine();

            StringBuilder builder = new StringBuilder();
            while (readLine != null) {
                builder.append(readLine);
                readLine = br.readLine();
            }
            log(METHOD_NAME + "#readLine: " + builder.toString());

            // Standard output has already been read to its end here, so waitFor only collects the
            // exit code.
            p.waitFor();

            int i = p.exitValue();
            log(METHOD_NAME + "#exitValue = " + i);
            log("i = " + i);
            return builder.toString();
        } catch (IOException | InterruptedException e) {
            log(METHOD_NAME + "#ErrMsg=" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
