/*
 * Measures round-trip time to a set of hosts by running the system ping binary once per host on a
 * shared thread pool and parsing its summary line. queryPingList splits a '#'-separated list and
 * queues one PingTask per host. Each task checks the host, runs the command, parses an RTT and
 * hands it to a PingListener. The one-argument overload supplies a listener that sends the
 * rounded-up average to native code on the main thread. The volatile stop flag shared by all tasks
 * is cleared by each new query and set by stopPing.
 */
package com.dalrolio.chatservice.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PingManager
{
    private final static String TAG = "PingManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PingManager sInstance;

    /**
     * Sized to the processor count and shared by every query, so hosts beyond that many wait in
     * the queue.
     */
    private final Executor mExecutor;

    /**
     * Written by stopPing and queryPingList and read by worker threads; volatile makes the write
     * visible without locking.
     */
    private volatile boolean mStop;

    public static PingManager getInstance()
    {
        if (sInstance == null) {
            synchronized (PingManager.class) {
                if (sInstance == null) {
                    sInstance = new PingManager();
                }
            }
        }
        return sInstance;
    }

    private PingManager()
    {
        mExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public void queryPingList(String domainList)
    {
        // Exceptions are ignored here because a failed host still reaches onPing from its task,
        // with a zero RTT.
        queryPingList(domainList, new PingListener() {
            @Override
            public void onPing(String domain, PingManager.RTT rtt)
            {
                notifyPingResult(domain, rtt);
            }

            @Override
            public void onPingException(Exception exception)
            {
            }
        });
    }

    public void queryPingList(String domainList, PingListener listener)
    {
        try {
            // Cleared before validation so that an earlier stopPing does not suppress this batch.
            mStop = false;

            if (TextUtils.isEmpty(domainList)) {
                throw new IllegalArgumentException("Ping domain list is null!");
            }

            // For example "a.com#b.com" queues two tasks, "#" gives an empty array caught below,
            // and "a.com##b.com" yields an empty middle entry whose task reports a zero RTT.
            String[] domainArray = domainList.split("#");
            if (domainArray == null || domainArray.length == 0) {
                throw new IllegalArgumentException("Ping domain list is null!");
            }

            for (String domain : domainArray) {
                mExecutor.execute(new PingTask(domain, listener));
            }

        }
        catch (Exception e) {
            // Only whole-list failures land here; per-host failures are handled inside each task.
            Log.e(TAG, "queryPingListCostTime", e);
            if (listener != null) {
                listener.onPingException(e);
            }
        }
    }

    /**
     * Running ping processes keep going; tasks test the flag before pinging and again before
     * reporting.
     */
    public void stopPing()
    {
        mStop = true;
    }

    public void notifyPingResult(final String domain, final PingManager.RTT rtt)
    {
        // 回调到主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                ECGNativeJniAdapter.notifyIPPingCostTime(domain, (int) Math.ceil(rtt.avgTime));
            }
        });
    }

    /**
     * Collects every stdout line joined with '\n'. Returns null if starting or reading the process
     * throws; stderr is not read.
     */
    private static String execPingCommand(String command)
    {
        InputStream inputStream = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            inputStream = process.getInputStream();
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            return builder.toString();
        }
        catch (Exception e) {
            Log.e(TAG, "execPingCommand" + e);
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
                try {
                    process.exitValue();
                }
                catch (IllegalThreadStateException ignored) {

                }
            }
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String generatePingCommand(int count, int timeOut, String domain)
    {
        // -c sets the packet count and -w the deadline in seconds. The binary is the system's,
        // under the root directory that ANDROID_ROOT names (/system on a device).
        return Environment.getRootDirectory() + "/bin/ping -c " + count + " -w " + timeOut + " " + domain;
    }

    /**
     * The host must stay a single ping argument. A leading '-' would be read as an option, and
     * whitespace would split it into extra arguments because exec(String) tokenizes on whitespace.
     */
    private static boolean isValidPingHost(String host)
    {
        if (TextUtils.isEmpty(host) || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-static so it can read the enclosing mStop flag.
     */
    private class PingTask implements Runnable
    {
        String          domain;
        PingListener    listener;

        PingTask(String domain, PingListener listener)
        {
            this.domain = domain;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            queryPingRtt();
        }

        private void queryPingRtt()
        {
            try {
                // Skips tasks still queued when stopPing was called.
                if (mStop) {
                    return;
                }
                if (TextUtils.isEmpty(domain)) {
                    throw new IllegalArgumentException("Ping domain is null!");
                }
                Log.d(TAG, "queryPingCostTime domain:" + domain);
                String host = domain.trim();
                if (!isValidPingHost(host)) {
                    throw new IllegalArgumentException("Ping domain is invalid!");
                }
                // One packet with a two-second deadline, so each task spends about two seconds at
                // most in ping.
                String command = generatePingCommand(1, 2, host);
                String result = execPingCommand(command);
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("Ping exec err!");
                }
                RTT rtt = RTT.parse(result);
                Log.d(TAG, "queryPingCostTime rtt:" + rtt);
                // Drops the result if stopPing was called while the ping ran.
                if (mStop) {
                    return;
                }
                if (listener != null) {
                    listener.onPing(domain, rtt);
                }
            }
            catch (Exception e) {
                // Failures go to onPing with an all-zero RTT rather than to onPingException. So,
                // unless stopped, every host gets exactly one onPing.
                Log.e(TAG, "queryPingCostTime", e);
                if (listener != null) {
                    listener.onPing(domain, new RTT());
                }
            }
        }
    }

    /**
     * All four values are milliseconds; all zeros means the ping failed or its output could not be
     * parsed.
     */
    public static class RTT
    {
        final float minTime; // ms

        final float avgTime; // ms

        final float maxTime; // ms

        final float mdevTime; // ms

        public RTT()
        {
            this(0, 0, 0, 0);
        }

        public RTT(float minTime, float avgTime, float maxTime, float mdevTime)
        {
            this.minTime = minTime;
            this.avgTime = avgTime;
            this.maxTime = maxTime;
            this.mdevTime = mdevTime;
        }

        /**
         * Never throws: any missing text or bad number yields an all-zero RTT.
         */
        static RTT parse(String source)
        {
            try {
                // 64 bytes from xx.xx.xx.xx: icmp_seq=1 ttl=1 time=11.4 ms
                // 1 packets transmitted, 1 received, 0% packet loss, time 0ms
                // rtt min/avg/max/mdev = 1.2/2.5/3.6/4.7 ms
                if (TextUtils.isEmpty(source)) {
                    throw new IllegalArgumentException("RTT parse is null!");
                }
                int index = source.indexOf("min/avg/max/mdev");
                if (index < 0) {
                    throw new IllegalArgumentException("RTT parse err!");
                }
                // 19 is the length of "min/avg/max/mdev = " (16 plus 3). For the sample above this
                // leaves "1.2/2.5/3.6/4.7 ms".
                String avg = source.substring(index + 19);
                index = avg.indexOf(" ms");
                if (index < 0) {
                    throw new IllegalArgumentException("RTT parse err!");
                }
                // Fewer than four fields throw an index exception, which is caught below and
                // yields zeros.
                String[] array = avg.substring(0, index).split("/");
                float minTime = Float.valueOf(array[0]);
                float avgTime = Float.valueOf(array[1]);
                float maxTime = Float.valueOf(array[2]);
                float mdevTime = Float.valueOf(array[3]);
                return new RTT(minTime, avgTime, maxTime, mdevTime);
            }
            catch (Exception e) {
                Log.e(TAG, "RTT parse", e);
            }
            return new RTT();
        }

        @Override
        public String toString()
        {
            return "RTT{" + "minTime=" + minTime + ", avgTime=" + avgTime + ", maxTime=" + maxTime + ", mdevTime=" +
                    mdevTime + '}';
        }
    }

    /**
     * onPing is called on pool worker threads, not the main thread.
     */
    public interface PingListener
    {
        void onPing(String domain, RTT rtt);

        void onPingException(Exception exception);
    }
}
