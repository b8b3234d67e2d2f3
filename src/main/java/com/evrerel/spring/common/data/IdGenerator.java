/*
 * Builds text ids of the form key, host, then -yyyyMMdd_HHmmss-counter. The counter restarts at 0
 * in each new second and rises for every further id within that second. One static lock serialises
 * genId, so the counter and the last second stay consistent across threads.
 */
package com.evrerel.spring.common.data;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdGenerator {

    private static Logger LOG = LoggerFactory.getLogger(IdGenerator.class);

    private static long idCounter = -1L;
    private static String hostName = "";
    private static String lastBenchTime = null;
    private static final String ID_TIME_PATTEN = "yyyyMMdd_HHmmss";

    private static Lock lock = new ReentrantLock();

    static {
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // If the host cannot be resolved, hostName stays empty and ids carry no host part.
            LOG.error("fail to get hostname");
        }
    }

    public static String genId(String key) {
        lock.lock();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(ID_TIME_PATTEN, Locale.CHINA);
            String now = sdf.format(new Date());
            // Three calls within one second give counters 0, 1 and 2; the first call in the next
            // second resets the counter to 0.
            if (now.equals(lastBenchTime)) {
                idCounter++;
            } else {
                lastBenchTime = now;
                idCounter = 0;
            }
            String sep = "-";
            if (key != null) {
                // The key is prepended with no separator before the host name.
                return key + hostName + sep + lastBenchTime + sep + idCounter;
            } else {
                return hostName + sep + lastBenchTime + sep + idCounter;
            }
        } finally {
            lock.unlock();
        }
    }

    public static String genId() {
        return genId(null);
    }
}
