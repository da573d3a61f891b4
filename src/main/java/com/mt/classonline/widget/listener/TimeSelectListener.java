package com.mt.classonline.widget.listener;

import java.util.Date;

/**
 * Receives the date and time chosen in a time picker.
 */
public interface TimeSelectListener {
    void onTimeSelect(Date date);
}
