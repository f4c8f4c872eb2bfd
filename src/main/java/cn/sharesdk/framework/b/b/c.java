/*
 * Abstract event record whose g() gates sending. Within b() ms of the window start given by e(),
 * it allows the event only while d() is below c(). After that it restarts the window via a(now)
 * and allows the event. h() just delegates to f(), and toString builds a pipe-separated line.
 */
package cn.sharesdk.framework.b.b;

import com.mob.MobSDK;

public abstract class c {
    public String g;
    public String f;
    public String i;
    public String k;
    public String l;
    public int j;
    public int h;
    public long e_2;

    public boolean g() {
        final int interval = b();
        final int limit = c();
        final long now = System.currentTimeMillis();
        final long timeGap = now - e();

        // Within the interval only a limited number of events is allowed; a new interval restarts the window.
        if (timeGap < interval) {
            return d() < limit;
        } else {
            a(now);
            return true;
        }
    }

    public void h() {
        f();
    }

    @Override
    public String toString() {
        // The layout is a():e_2|f|appkey|g|h|i|j|k, and the app key is read from MobSDK on each
        // call.
        return a() + ":" + e_2 + '|'
          + f + '|'
          + MobSDK.getAppkey() + '|'
          + g + '|'
          + h + '|'
          + i + '|'
          + j + '|'
          + k;
    }

    protected abstract String a();

    protected abstract long e();

    protected abstract void a(long time);

    protected abstract int b();

    protected abstract int c();

    protected abstract long d();

    protected abstract void f();
}
