/*
 * One entry with an int id, content text, int remind_type and repeat_type, and start_at and
 * start_time, which are held as strings rather than longs.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of ElderFamilyBean (see ElderFamilyImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderFamilyBean extends Parcelable {

    String getContent();

    int getId();

    int getRemind_type();

    int getRepeat_type();

    String getStart_at();

    String getStart_time();

    void setContent(String content);

    void setId(int id);

    void setRemind_type(int remind_type);

    void setRepeat_type(int repeat_type);

    void setStart_at(String start_at);

    void setStart_time(String start_time);
}
