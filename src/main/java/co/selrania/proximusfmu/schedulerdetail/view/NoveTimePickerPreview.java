/*
 * A text view that shows its Time as HH:mm. Tapping it opens a 24-hour TimePickerDialog starting
 * at the current value, and a chosen value replaces the stored Time and the text through setTime.
 */
package co.selrania.proximusfmu.schedulerdetail.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import co.selrania.android.ui.widget.NoveTextView;
import co.selrania.proximusfmu.core.database.entity.Time;

/**
 * Shows a time as HH:mm; tapping it opens a time picker that sets another.
 */
public class NoveTimePickerPreview extends NoveTextView {

    /**
     * Starts at 00:00, so getTime never returns null even before setTime is called.
     */
    private Time mTime = new Time(0, 0);

    public NoveTimePickerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(mTime.toString());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // The new Time holds only hour and minute, so its second and nano are
                        // zero.
                        setTime(new Time(hour, minute));
                    }
                }, mTime.hour % 24, mTime.minute, true).show();
            }
        });
    }

    @NonNull
    public Time getTime() {
        return mTime;
    }

    public void setTime(@NonNull Time time) {
        mTime = time;
        setText(time.toString());
    }
}
