/*
 * Opens the platform date and time pickers preset to the current moment and writes the user's
 * choice into an EditText as fixed-width text; it also converts yyyy-MM-dd text to dd-MM-yyyy.
 * Each picker builds its own Calendar when called, so its defaults and limits follow the device
 * clock at that moment.
 */
package in.ac.zenlara.ematrix.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time pickers that write into an EditText, and date text conversion.
 */
public class DTU {

    /**
     * Writes the picked date as dd-MM-yyyy. Flag 2 allows no future date, flag 3 no past date.
     */
    public static void showDatePickerDialog(Context context, int flag, final EditText editText) {
        // This one instant is both the dialog's initial date and the limit used by flags 2 and 3.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence month + 1; for example day 5 with month
                // index 0 gives "05-01-" and then the four-digit year.
                editText.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Any flag other than 2 or 3 leaves the picker without limits.
        if (flag == 2) {
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        } else if (flag == 3) {
            // The minimum is one second before the current instant, so today is the first day that
            // can be picked.
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        }
        dialog.show();
    }

    /**
     * Writes the picked time as HH:mm.
     */
    public static void showTimePickerDialog(Context context, final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The true argument makes the picker 24-hour; values are zero-padded, so hour 9
                // and minute 5 become "09:05".
                editText.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Turns yyyy-MM-dd into dd-MM-yyyy; other text is returned unchanged.
     */
    public static String getddmmyyDate(String date) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them
            // forward, so such text is returned unchanged.
            input.setLenient(false);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(input.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
