/*
 * Adapts the JAnalyticsAction callbacks into calls on a d instance and on the shared h instance.
 * Resume cancels h's pending message 2 and pause schedules it two seconds ahead, each before
 * forwarding the context to d. A status call first calls d.access$4800 with true. It then cancels
 * message 2 only for a status that fails the c.d.c.a check and differs from z[0]. The four strings
 * in z are filled once by the static initializer.
 */
package cn.jiguang.analytics.android.a;

import android.content.Context;

import cn.jiguang.api.JAnalyticsAction;

final class g implements JAnalyticsAction {
    /**
     * The d instance that every callback forwards to; it is assigned once in the constructor.
     */
    final d a;

    g(d sessionTracker){
        this.a = sessionTracker;
    }

    @Override
    public final void dispatchResume(Context context) {
        // A pause at 0 ms queues message 2 for 2000 ms; a resume at 1500 ms removes it here, so
        // the message queued by that pause never runs.
        h.b().d();
        this.a.a(context);
    }

    @Override
    public final void dispatchPause(Context context) {
        // h.e() queues message 2 only when none is pending, so repeated pauses keep the first
        // deadline instead of pushing it back.
        h.b().e();
        this.a.b(context);
    }


    @Override
    public final void dispatchStatus(Context context, String s) {
        // Runs before the check on s, so it happens for every status value.
        d.access$4800(this.a, true);
        if(cn.jiguang.analytics.android.c.d.c.a(s)){
            cn.jiguang.analytics.android.c.a.b.a(z[3], z[1]);
        } else {
            cn.jiguang.analytics.android.c.a.b.a(z[3], z[2]+s);
          // Values equal to z[0] leave any pending message 2 in place; other values in this branch
          // cancel it as a resume does.
          if (!s.equals(z[0]))
              h.b().d();
        }

    }
    /**
     * Four strings, at indexes 0 to 3, all read by dispatchStatus.
     */
    private static final String z[];
    // Decodes the XOR-masked string table, one character per pass.
    static
    {
        String[] table = new String[4];
        String encoded = "";
        int stage = -1;
        String[] result = table;
        int slot = 0;
        decode:
        while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int checkDone;
            if (length <= 1)
            {
                pos = 0;
                checkDone = 0;
            }
            else
            {
                pos = 0;
                checkDone = 1;
            }
            while (true)
            {
                if (checkDone == 0)
                {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true)
                    {
                        char ch = buffer[pos];
                        int key;
                        // The key follows keyIndex modulo 5, so characters five positions apart
                        // share a key.
                        switch (keyIndex % 5)
                        {
                            case 0:
                                key = 102;
                                break;
                            case 1:
                                key = 7;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 72;
                                break;
                            default:
                                key = 47;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0)
                            break;
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    checkDone = 1;
                    continue;
                }
                if (length <= pos)
                {
                    String value = new String(chars).intern();
                    // stage starts at -1, so the default branch fills slot 0 first; stages 0, 1
                    // and 2 then fill slots 1, 2 and 3, and stage 2 also publishes the array to z
                    // and ends the loop.
                    switch (stage)
                    {
                        case 0:
                            table[slot] = value;
                            encoded = "";
                            slot = 2;
                            table = result;
                            stage = 1;
                            continue decode;
                        case 1:
                            table[slot] = value;
                            slot = 3;
                            table = result;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            table[slot] = value;
                            z = result;
                            break decode;
                        default:
                            table[slot] = value;
                            encoded = "";
                            slot = 1;
                            table = result;
                            stage = 0;
                            continue decode;
                    }
                }
                checkDone = 0;
            }
        }
    }
}
