// Replacement for the codbking date picker: told each date the wheels pass through.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
