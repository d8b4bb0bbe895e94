/*
 * Runs shell commands over an SSH-2 connection from the ch.ethz.ssh2 library and returns each
 * command's standard output as a list of lines. getSSHConn opens and password-authenticates the
 * connection, the execCommand overloads open a fresh session per command on it, and closeConn
 * releases it. The caller owns the connection and must close it after the commands.
 */
package cn.tellera.tools.util;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SSHUtil {
    public static List<String> execCommand(Connection conn,String command) throws IOException {
        List<String> rst = new ArrayList<>();
        Session sshSession = conn.openSession();
        sshSession.execCommand(command);
        // Output is read until end of stream, so the call blocks until the remote command finishes
        // and closes stdout; standard error is never read.
        InputStream stdout = new StreamGobbler(sshSession.getStdout());
        BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
        String line;
        while ((line = br.readLine()) != null){
            rst.add(line);
        }
        sshSession.close();
        return rst;
    }

    public static List<List<String>> execCommand(Connection conn, List<String> command) throws IOException {
        List<List<String>> BatchContent = new ArrayList<>();
        for (String cmd : command){
            // 每个会话只能执行一条命令
            Session sshSession = conn.openSession();
            List<String> rst = new ArrayList<>();
            sshSession.execCommand(cmd);
            InputStream stdout = new StreamGobbler(sshSession.getStdout());
            BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
            String line;
            while ((line = br.readLine()) != null){
                rst.add(line);
            }
            // Results keep the input order, one line list per command; an empty command list
            // returns an empty list.
            BatchContent.add(rst);
            sshSession.close();
        }
        return BatchContent;
    }

    public static Connection getSSHConn(String loginName, String loginPasswd, String ip, Integer port) throws IOException {
        //创建这个SSH-2客户端
        Connection conn = new Connection(ip, port);
        //连接SSH服务器
        conn.connect();
        //开始认证
        if (!conn.authenticateWithPassword(loginName,loginPasswd)){
            // The connection is closed before throwing so a failed login does not leave it open.
            conn.close();
            throw new IOException("Authentication failed");
        }
        return conn;
    }

    public static void closeConn(Connection connection){
        connection.close();
    }
}
