/*
 * Holds a Parcelable page model together with status, extras, a restored flag and weakly
 * referenced observers, and is itself Parcelable. The model comes from a Uri, a Bundle or a Parcel
 * through subclass factory methods; writeToParcel writes the model's class name first so the
 * Parcel constructor can find a class loader to read it back. Observers are notified from a
 * snapshot taken under the object's lock and called outside it. Only the model is parcelled, so
 * status, extras, the restored flag and observers start fresh after unparcelling.
 */
package com.norvarel.cydarex.mvp.imp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.cydarex.mvp.Model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelCtrl<M extends Parcelable> implements Parcelable, Model {

    private M model;

    /**
     * Not written to the Parcel, so it is null after unparcelling until setExtras is called.
     */
    private transient Bundle extras;

    /**
     * Weak references let observers such as presenters be collected without removing themselves;
     * cleared references are skipped when the active list is built.
     */
    private transient List<WeakReference<ModelObserver>> observers = new ArrayList();

    private boolean restored;

    /**
     * BasePresenter treats 0 as "abort and remove the page"; this class only reads the field.
     */
    private int status = 0;

    public BaseModelCtrl(Uri destinationUri) {
        this.model = createModel(destinationUri);
    }

    /**
     * Called from the constructor, so subclass fields are not yet initialised when it runs.
     */
    protected abstract M createModel(Uri uri);

    public BaseModelCtrl(Bundle arguments) {
        this.model = createModelFromBundle(arguments);
    }

    protected abstract M createModelFromBundle(Bundle bundle);

    public void onContextAttached(Context context) {
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void setExtras(Bundle b) {
        this.extras = b;
    }

    @Override
    public boolean isRestored() {
        return this.restored;
    }

    @Override
    public void markRestored() {
        this.restored = true;
    }

    public void notifyLoadEnd() {
        notifyChange(new ModelChangeEvent(System.currentTimeMillis(), 0, "load_end"));
    }

    public void reload() {
        onReload();
    }

    public void onReload() {
    }

    /**
     * Taking the snapshot under the lock and calling observers outside it means an observer that
     * adds or removes observers during its callback does not disturb this loop.
     */
    protected void notifyChange(ModelChangeEvent event) {
        ModelObserver[] observerList;
        synchronized (this) {
            observerList = new ModelObserver[getActiveObservers().size()];
            getActiveObservers().toArray(observerList);
        }
        for (ModelObserver observer : observerList) {
            observer.onModelChanged(event);
        }
    }

    /**
     * Same snapshot pattern as notifyChange; each observer gets its own ModelStatusChangeEvent
     * carrying the old and new status.
     */
    protected void notifyStatusChange(int oldStatus, int newStatus) {
        ModelObserver[] observerList;
        synchronized (this) {
            observerList = new ModelObserver[getActiveObservers().size()];
            getActiveObservers().toArray(observerList);
        }
        for (ModelObserver observer : observerList) {
            observer.onModelStatusChanged(new ModelStatusChangeEvent(oldStatus, newStatus));
        }
    }

    @Override
    public void addObserver(ModelObserver observer) {
        synchronized (this) {
            if (observer == null) {
                return;
            } else if (getActiveObservers().contains(observer)) {
                return;
            } else {
                getObserverRefs().add(new WeakReference(observer));
            }
        }
    }

    @Override
    public void removeObserver(ModelObserver observer) {
        synchronized (this) {
            if (getActiveObservers().contains(observer)) {
                WeakReference<ModelObserver> removal = null;
                for (WeakReference<ModelObserver> ref : getObserverRefs()) {
                    if (ref.get() == observer) {
                        removal = ref;
                        break;
                    }
                }
                if (removal != null) {
                    getObserverRefs().remove(removal);
                }
                return;
            }
        }
    }

    /**
     * Builds a fresh list of observers whose references are still set; cleared references stay in
     * the backing list, which is recreated if null.
     */
    private List<ModelObserver> getActiveObservers() {
        List<ModelObserver> actives = new ArrayList();
        synchronized (this) {
            if (this.observers == null) {
                this.observers = new ArrayList();
            }
            for (WeakReference<ModelObserver> ref : this.observers) {
                ModelObserver observer = ref.get();
                if (observer != null) {
                    actives.add(observer);
                }
            }
            return actives;
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes through it must be made under this
     * object's lock, as addObserver and removeObserver do.
     */
    private List<WeakReference<ModelObserver>> getObserverRefs() {
        List list;
        synchronized (this) {
            if (this.observers == null) {
                this.observers = new ArrayList();
            }
            list = this.observers;
        }
        return list;
    }

    /**
     * Reads the class name written by writeToParcel and uses that class's loader to read the
     * model; if the class cannot be found the error is logged and the model stays null.
     */
    protected BaseModelCtrl(Parcel in) {
        String className = in.readString();
        try {
            this.model = in.readParcelable(Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these two writes must match the Parcel constructor, which reads the class
        // name before the model.
        dest.writeString(this.model.getClass().getName());
        dest.writeParcelable(this.model, flags);
    }
}
