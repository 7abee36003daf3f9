/*
 * Stores ECG waveforms as comma-separated text in the database and reads one back to show it in a
 * popup. saveWaveform joins the samples on a computation thread, puts the text on the record, and
 * inserts the record on an io thread. showWave queries the patient's records for the stored date
 * on an io thread and takes the one at the given position. It parses that record's text back into
 * shorts and builds the popup off the main thread, then shows it on the main thread. The loading
 * flag, shared with the observer callbacks, keeps a second load from starting while one is
 * running.
 */
package com.cynenix.micms.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.cynenix.micms.R;
import com.cynenix.micms.dao.DatabaseManager;
import com.cynenix.micms.dao.EcgRecord;
import com.cynenix.micms.draw.AbnormalRhythmPopup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WavePopupPresenter {
    private Activity activity;
    private String patientId;
    private String date;
    private DatabaseManager store;
    /**
     * Set to true before subscribing and cleared in onComplete or onError; while it is true,
     * showWave only shows the progress bar.
     */
    boolean loading = false;

    public WavePopupPresenter(Context context, String patientId, String date) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.patientId = patientId;
        this.date = date;
        this.store = DatabaseManager.getInstance(activity);
    }

    /**
     * A null or empty waveform is dropped by the filter, so nothing is inserted.
     */
    public void saveWaveform(final EcgRecord record, short[] waveform) {
        Observable.just(waveform).filter(new Predicate<short[]>() {
            public boolean test(short[] shorts) throws Exception {
                return shorts != null && shorts.length > 0;
            }
        }).subscribeOn(Schedulers.computation()).map(new Function<short[], String>() {
            public String apply(short[] arg) throws Exception {
                StringBuilder dataSrc = new StringBuilder();
                // Joins the samples with commas and no trailing comma, so {12, -3, 40} becomes
                // "12,-3,40". The filter above guarantees at least one element for the last-index
                // read.
                for (int i = 0; i < (arg.length - 1); i++) {
                    dataSrc.append(arg[i]).append(",");
                }
                dataSrc.append(arg[arg.length - 1]);
                String str = dataSrc.toString();
                return str;
            }
        })
        .doOnNext(new Consumer<String>() {
            public void accept(String s) throws Exception {
                // The record gets its text on the computation thread, before the switch to io for
                // the insert.
                record.setDataSrc(s);
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            public void accept(String s) throws Exception {
                store.insert(record);
            }
        });
    }


    public void showWave(final int position, final View view, final ProgressBar progressBar) {
        // The bar is shown even when a load is already running and no new one starts.
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (!loading) {
            loading = true;
            Observable.create(new ObservableOnSubscribe<EcgRecord>() {
                public void subscribe(ObservableEmitter<EcgRecord> emitter) throws Exception {
                    // The whole day's list is queried on each call. A position beyond its size
                    // throws IndexOutOfBoundsException, which reaches onError.
                    List<EcgRecord> records = store.queryRecords(patientId, date);
                    if (records != null && records.size() > 0) {
                        emitter.onNext(records.get(position));
                    } else {
                        // RxJava 2 emitters turn a null item into a NullPointerException error, so
                        // an empty query ends in onError, which hides the bar and clears loading.
                        emitter.onNext(null);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).filter(new Predicate<EcgRecord>() {
                public boolean test(EcgRecord record) throws Exception {
                    return record != null;
                }
            }).map(new Function<EcgRecord, String>() {
                public String apply(EcgRecord record) throws Exception {
                    return record.getDataSrc();
                }
            }).map(new Function<String, short[]>() {
                public short[] apply(String dataSrc) throws Exception {
                    // Reverses saveWaveform's format, so "12,-3,40" becomes {12, -3, 40}. A piece
                    // that is not a number or is out of short range throws NumberFormatException,
                    // which goes to onError.
                    String[] array = dataSrc.split(",");
                    short[] data = new short[array.length];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = Short.valueOf(array[i].trim());
                    }
                    return data;
                }
            }).map(new Function<short[], AbnormalRhythmPopup>() {
                public AbnormalRhythmPopup apply(short[] data) throws Exception {
                    // The popup is built on the computation thread and only shown once the result
                    // is on the main thread.
                    return new AbnormalRhythmPopup(activity).showRhythm(data);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AbnormalRhythmPopup>() {
                public void onSubscribe(Disposable d) {

                }

                public void onNext(AbnormalRhythmPopup popup) {
                    // The vertical offset comes from a dimension resource and is truncated to
                    // whole pixels.
                    float y = activity.getResources().getDimension(R.dimen.popwave_view_ypos);
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, (int) y);
                    // The create source never signals completion, so onComplete is called here to
                    // hide the bar and clear loading once the popup is shown.
                    onComplete();
                }

                public void onError(Throwable e) {
                    if (null != progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }
                    loading = false;
                    if (null != e)
                        e.printStackTrace();
                }

                public void onComplete() {
                    if (null != progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }
                    loading = false;
                }
            });
        }
    }
}
