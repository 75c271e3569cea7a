/*
 * Keeps one shared collector that gathers data from registered providers and sends it as a single
 * JSON array through JCoreInterface.reportHttpData. b() creates the instance lazily, and its
 * constructor starts a background HandlerThread and an i handler bound to it. That handler
 * receives message 1 from c() and delayed message 2 from e(), and d() cancels the delayed message.
 * a(Context) must run before any upload, because access$4400 stops early while the application
 * context is unset. Providers added with a(a) are read by access$4400 on each call.
 */
package cn.jiguang.analytics.android.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class h 
extends a
{

	/**
	 * Fourteen strings filled by the static initializer and read by index throughout the class.
	 */
	static final String z[];
    /**
     * The single instance, created by the first b() call.
     */
    private static h c;
    /**
     * Application context, set at most once by a(Context); access$4400 stops early while it is
     * null.
     */
    Context a_3;
    /**
     * Becomes true after the first non-null a(Context) call, so contexts passed later are ignored.
     */
    private AtomicBoolean b_3 = new AtomicBoolean(false);
    /**
     * Starts true and is cleared by the first c() call, so c() sends message 1 only once per
     * instance.
     */
    AtomicBoolean d = new AtomicBoolean(true);
    /**
     * Handler on the thread started by the constructor; c(), d() and e() post to it or clear it.
     */
    private i f;
    /**
     * Providers keyed by class name; a second provider of the same class is not stored.
     */
    HashMap<String, a> e = new HashMap();

    private h()
    {
        // getLooper() returns null for a thread that is not alive, so start() must come before the
        // handler is built.
        HandlerThread thread = new HandlerThread(z[0]);
        thread.start();
        f = new i(this, thread.getLooper());
    }

    /**
     * Collects the data of all registered providers and uploads it when the
     * network is available and the device is registered.
     */
    static void access$4400(h manager)
    {
        if(manager.a_3 == null)
        {
            cn.jiguang.analytics.android.c.a.b.f(z[9], z[5]);
        } else
        {
            Context context = manager.a_3;
            int connected;
            // Only when c.d.a.b accepts the context and z[4] is the ConnectivityManager queried;
            // otherwise connected stays 0.
            if(cn.jiguang.analytics.android.c.d.a.b(context, z[4]))
            {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(z[3]))
                        .getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isAvailable())
                {
                    connected = 1;
                } else
                {
                    cn.jiguang.analytics.android.c.a.b.a(z[2], z[10]);
                    connected = 0;
                }
            } else
            {
                cn.jiguang.analytics.android.c.a.b.e(z[2], z[7]);
                connected = 0;
            }
            if(connected == 0)
            {
                cn.jiguang.analytics.android.c.a.b.e(z[9], z[8]);
            } else if(!JCoreInterface.isValidRegistered())
            {
                cn.jiguang.analytics.android.c.a.b.e(z[9], z[11]);
            } else
            {
                // For example, provider P returns a JSONArray holding two objects and provider Q
                // returns one JSONObject; if every item passes the checks, the array ends with
                // three entries.
                JSONArray array = new JSONArray();
                // HashMap iteration order is unspecified, so the order of entries in the sent
                // array is not fixed.
                for(Map.Entry<String, a> entry : manager.e.entrySet())
                {
                    a value = entry.getValue();
                    if(value != null)
                    {
                        try
                        {
                            Object data = value.a();
                            if(data != null && !cn.jiguang.analytics.android.c.d.b.a(data))
                            {
                                // Array results are flattened, so each element becomes its own
                                // entry rather than a nested array.
                                if(data instanceof JSONArray)
                                {
                                    JSONArray items = (JSONArray) data;
                                    for(int index = 0; index < items.length(); index++)
                                    {
                                        // A non-object element makes this cast throw; the catch
                                        // below handles it, and that provider's remaining elements
                                        // are skipped while those already put stay.
                                        JSONObject object = (JSONObject) items.get(index);
                                        if(!cn.jiguang.analytics.android.c.d.b.a(object))
                                            array.put(object);
                                    }
                                    // Skips the put below so the array itself is not added after
                                    // its elements.
                                    continue;
                                }
                                array.put(data);
                            }
                        } catch(Exception e)
                        {
                            // An exception from one provider ends only that provider's turn; the
                            // loop goes on with the rest.
                            cn.jiguang.analytics.android.c.a.b.e(z[9], z[1] + e.getMessage());
                        }
                    }
                }
                cn.jiguang.analytics.android.c.a.b.b(z[9], z[6] + array.toString());
                // The combined array is sent only if it passes the same c.d.b.a check applied to
                // each provider's data.
                if(!cn.jiguang.analytics.android.c.d.b.a(array))
                    JCoreInterface.reportHttpData(manager.a_3, array, SdkType.JANALYTICS.name());
            }
        }
    }

    /**
     * Builds the instance and its background thread on the first call; later calls return the same
     * object.
     */
    public static h b()
    {
        if(c == null)
            c = new h();
        return c;
    }

    /**
     * Keeps the application context, not the one passed in, and only from the first non-null call;
     * null or repeated calls pass a z string to c.a.b.b and change nothing.
     */
    public final void a(Context context)
    {
        if(context == null)
        {
            cn.jiguang.analytics.android.c.a.b.b(z[9], z[12]);
            return;
        }
        if(b_3.get())
        {
        	cn.jiguang.analytics.android.c.a.b.b(z[9], z[13]);
            return;
        } else
        {
            a_3 = context.getApplicationContext();
            b_3.set(true);
            return;
        }
    }

    /**
     * Keeps the first provider per class name: a later instance of the same class is dropped, and
     * null is ignored.
     */
    public final void a(a dataProvider)
    {
        if(dataProvider != null && e.get(dataProvider.getClass().getName()) == null)
            e.put(dataProvider.getClass().getName(), dataProvider);
    }


    /**
     * The first call clears d and sends message 1; every later call returns without sending.
     */
    public final void c()
    {
        if(d.get())
        {
            d.set(false);
            f.obtainMessage(1).sendToTarget();
        }
    }


    public final void d()
    {
        if(this.f.hasMessages(2))
            this.f.removeMessages(2);
    }

    /**
     * Queues message 2 for 2 * 1000 = 2000 ms later unless one is pending, so a second call within
     * that window does not extend the delay.
     */
    public final void e()
    {
        if(!this.f.hasMessages(2))
            this.f.sendEmptyMessageDelayed(2, 2 * 1000);
    }

	/**
	 * Returns null, which access$4400 treats as a provider with no data.
	 */
	@Override
	public final Object a() {
		return null;
	}

	 // Decodes the XOR-masked string table, one character per pass.
	 static
	    {
	        // Stage -1 fills slot 0, then stages 0 to 12 fill slots 1 to 13, and stage 12 also
	        // publishes the table to z.
	        String[] table = new String[14];
	        int slot = 0;
	        String encoded = "";
	        int stage = -1;
	        decode:
	        while (true)
	        {
	            char[] chars = encoded.toCharArray();
	            int length = chars.length;
	            int pos = 0;
	            int checkDone;
	            if (length <= 1)
	                checkDone = 0;
	            else
	                checkDone = 1;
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
	                        // The key follows keyIndex modulo 5, repeating every five characters.
	                        switch (keyIndex % 5)
	                        {
	                            case 0:
	                                key = 12;
	                                break;
	                            case 1:
	                                key = 95;
	                                break;
	                            case 2:
	                                key = 75;
	                                break;
	                            case 3:
	                                key = 13;
	                                break;
	                            default:
	                                key = 91;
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
	                    switch (stage)
	                    {
	                        case 0:
	                            table[slot] = value;
	                            slot = 2;
	                            encoded = "";
	                            stage = 1;
	                            continue decode;
	                        case 1:
	                            table[slot] = value;
	                            slot = 3;
	                            encoded = "";
	                            stage = 2;
	                            continue decode;
	                        case 2:
	                            table[slot] = value;
	                            slot = 4;
	                            encoded = "";
	                            stage = 3;
	                            continue decode;
	                        case 3:
	                            table[slot] = value;
	                            slot = 5;
	                            encoded = "";
	                            stage = 4;
	                            continue decode;
	                        case 4:
	                            table[slot] = value;
	                            slot = 6;
	                            encoded = "";
	                            stage = 5;
	                            continue decode;
	                        case 5:
	                            table[slot] = value;
	                            slot = 7;
	                            encoded = "";
	                            stage = 6;
	                            continue decode;
	                        case 6:
	                            table[slot] = value;
	                            slot = 8;
	                            encoded = "";
	                            stage = 7;
	                            continue decode;
	                        case 7:
	                            table[slot] = value;
	                            slot = 9;
	                            encoded = "";
	                            stage = 8;
	                            continue decode;
	                        case 8:
	                            table[slot] = value;
	                            slot = 10;
	                            encoded = "";
	                            stage = 9;
	                            continue decode;
	                        case 9:
	                            table[slot] = value;
	                            slot = 11;
	                            encoded = "";
	                            stage = 10;
	                            continue decode;
	                        case 10:
	                            table[slot] = value;
	                            slot = 12;
	                            encoded = "";
	                            stage = 11;
	                            continue decode;
	                        case 11:
	                            table[slot] = value;
	                            slot = 13;
	                            encoded = "";
	                            stage = 12;
	                            continue decode;
	                        case 12:
	                            table[slot] = value;
	                            z = table;
	                            break decode;
	                        default:
	                            table[slot] = value;
	                            slot = 1;
	                            encoded = "";
	                            stage = 0;
	                            continue decode;
	                    }
	                }
	                checkDone = 0;
	            }
	        }
	    }
    
    
}
