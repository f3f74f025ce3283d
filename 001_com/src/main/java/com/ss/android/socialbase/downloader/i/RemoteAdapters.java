/*
 * Converts download settings and callbacks between local interfaces and their remote counterparts,
 * in both directions. Each toRemote method wraps a local object in a stub that forwards each call
 * as it arrives. Each toLocal method wraps a remote interface in a local object that catches
 * RemoteException, prints it and falls back to a default result. toRemoteDownloadInfo and
 * toLocalDownloadInfo apply these converters to a whole DownloadInfo: its size checker, three
 * listeners, pause checker, error handler and speed counter. A null input yields null from every
 * converter, so an absent callback stays absent on the other side.
 */
package com.ss.android.socialbase.downloader.i;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.c.DownloadListener2;
import com.ss.android.socialbase.downloader.c.ErrorHandler;
import com.ss.android.socialbase.downloader.c.PauseChecker;
import com.ss.android.socialbase.downloader.c.RemoteDownloadListener;
import com.ss.android.socialbase.downloader.c.RemoteErrorHandler;
import com.ss.android.socialbase.downloader.c.RemotePauseChecker;
import com.ss.android.socialbase.downloader.c.RemoteSizeChecker;
import com.ss.android.socialbase.downloader.c.RemoteSpeedCounter;
import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.downloader.SizeChecker;
import com.ss.android.socialbase.downloader.downloader.SpeedCounter;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.f.DownloadStatus;
import com.ss.android.socialbase.downloader.f.RemoteDownloadInfo;

public class RemoteAdapters {
    /**
     * Bound to the main looper when the class is first loaded. Every listener built with
     * inMainThread set shares it, so their posted callbacks run one at a time, in posting order,
     * on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Conversion is lazy: nothing is read from info until a getter on the returned stub is called.
     * Each getter reads info at that moment and wraps the result afresh, so two calls return
     * different wrapper objects and later changes to info are seen.
     */
    public static RemoteDownloadInfo toRemoteDownloadInfo(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        return new RemoteDownloadInfo.RemoteDownloadInfoStub() {
            @Override
            public DownloadStatus getDownloadStatus() throws RemoteException {
                // The status is handed over as is, with no wrapping.
                return info.getDownloadStatus();
            }

            @Override
            public RemoteSizeChecker getSizeChecker() throws RemoteException {
                return toRemoteSizeChecker(info.getSizeChecker());
            }

            @Override
            public RemoteDownloadListener getMainThreadListener() throws RemoteException {
                // The main-thread and extra main-thread listeners are wrapped with inMainThread
                // true, so their callbacks go through the main looper. The background listener
                // below is called directly on whichever thread delivers the call.
                return toRemoteListener(info.getMainThreadListener(), true);
            }

            @Override
            public RemoteDownloadListener getBackgroundListener() throws RemoteException {
                return toRemoteListener(info.getBackgroundListener(), false);
            }

            @Override
            public RemoteDownloadListener getExtraMainThreadListener() throws RemoteException {
                return toRemoteListener(info.getExtraMainThreadListener(), true);
            }

            @Override
            public RemotePauseChecker getPauseChecker() throws RemoteException {
                return toRemotePauseChecker(info.getPauseChecker());
            }

            @Override
            public RemoteErrorHandler getErrorHandler() throws RemoteException {
                return toRemoteErrorHandler(info.getErrorHandler());
            }

            @Override
            public RemoteSpeedCounter getSpeedCounter() throws RemoteException {
                return toRemoteSpeedCounter(info.getSpeedCounter());
            }
        };
    }

    // When inMainThread is set, every callback is posted to the main looper.
    public static RemoteDownloadListener toRemoteListener(
            final DownloadListener2 listener, final boolean inMainThread
    ) {
        if (listener == null) {
            return null;
        }
        // Every callback below splits the same way. With inMainThread set, it posts a Runnable and
        // returns at once, so the caller does not wait and an exception from the listener is
        // raised on the main thread instead of reaching the caller. Otherwise it calls the
        // listener on the current thread, and any exception propagates out of the stub method.
        return new RemoteDownloadListener.Stub() {
            @Override
            public void onPrepare(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    // The Runnable captures the same status object, so any change made to it
                    // before the post runs is what the listener sees.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrepare(downloadStatus);
                        }
                    });
                } else {
                    listener.onPrepare(downloadStatus);
                }
            }

            @Override
            public void onStart(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(downloadStatus);
                        }
                    });
                } else {
                    listener.onStart(downloadStatus);
                }
            }

            @Override
            public void onProgress(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(downloadStatus);
                        }
                    });
                } else {
                    // Each progress call in post mode queues its own Runnable, so a burst of
                    // updates becomes an equal number of queued runs on the main thread.
                    listener.onProgress(downloadStatus);
                }
            }

            @Override
            public void onPause(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPause(downloadStatus);
                        }
                    });
                } else {
                    listener.onPause(downloadStatus);
                }
            }

            @Override
            public void onSuccess(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(downloadStatus);
                        }
                    });
                } else {
                    listener.onSuccess(downloadStatus);
                }
            }

            @Override
            public void onFailed(
                    final DownloadStatus downloadStatus, final DownloadException customError
            ) throws RemoteException {
                // Both the status and the error are captured for the posted call; a null
                // customError is passed through unchanged.
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(downloadStatus, customError);
                        }
                    });
                } else {
                    listener.onFailed(downloadStatus, customError);
                }
            }

            @Override
            public void onCanceled(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCanceled(downloadStatus);
                        }
                    });
                } else {
                    listener.onCanceled(downloadStatus);
                }
            }

            @Override
            public void onFirstStart(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFirstStart(downloadStatus);
                        }
                    });
                } else {
                    listener.onFirstStart(downloadStatus);
                }
            }

            @Override
            public void onFirstSuccess(final DownloadStatus downloadStatus) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFirstSuccess(downloadStatus);
                        }
                    });
                } else {
                    listener.onFirstSuccess(downloadStatus);
                }
            }

            @Override
            public void onRetry(
                    final DownloadStatus downloadStatus, final DownloadException customError
            ) throws RemoteException {
                // The retry callbacks carry the error that caused them. In post mode that error
                // reaches the listener only when the main looper runs the Runnable.
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRetry(downloadStatus, customError);
                        }
                    });
                } else {
                    listener.onRetry(downloadStatus, customError);
                }
            }

            @Override
            public void onRetryDelay(
                    final DownloadStatus downloadStatus, final DownloadException customError
            ) throws RemoteException {
                if (inMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRetryDelay(downloadStatus, customError);
                        }
                    });
                } else {
                    listener.onRetryDelay(downloadStatus, customError);
                }
            }
        };
    }

    /**
     * The result is whatever the remote compute returns. If the call throws RemoteException, the
     * failure is printed and 0 comes back, so a failed call and a genuine 0 look the same to the
     * caller.
     */
    public static SpeedCounter toLocalSpeedCounter(final RemoteSpeedCounter remoteSpeedCounter) {
        if (remoteSpeedCounter == null) {
            return null;
        }
        return new SpeedCounter() {
            @Override
            public long compute(int chunkCount, int chunkBytes) {
                try {
                    return remoteSpeedCounter.compute(chunkCount, chunkBytes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };
    }

    /**
     * There is no catch here, so an unchecked exception from the local compute propagates out of
     * the stub method unchanged.
     */
    public static RemoteSpeedCounter toRemoteSpeedCounter(final SpeedCounter speedCounter) {
        if (speedCounter == null) {
            return null;
        }
        return new RemoteSpeedCounter.Stub() {
            @Override
            public long compute(int chunkCount, int chunkBytes) throws RemoteException {
                return speedCounter.compute(chunkCount, chunkBytes);
            }
        };
    }

    /**
     * All three arguments pass through without checks, a null downloadStatus included, unlike the
     * local wrapper below.
     */
    public static RemoteErrorHandler toRemoteErrorHandler(final ErrorHandler errorHandler) {
        if (errorHandler == null) {
            return null;
        }
        return new RemoteErrorHandler.Stub() {
            @Override
            public void handleError(
                    DownloadStatus downloadStatus,
                    DownloadException customError,
                    int curBytes
            ) throws RemoteException {
                errorHandler.handleError(downloadStatus, customError, curBytes);
            }
        };
    }

    public static ErrorHandler toLocalErrorHandler(final RemoteErrorHandler remoteErrorHandler) {
        if (remoteErrorHandler == null) {
            return null;
        }
        return new ErrorHandler() {
            @Override
            public void handleError(
                    DownloadStatus downloadStatus, DownloadException customError, int curBytes
            ) {
                // A call with a null status stops here and is dropped, so the remote handler is
                // only ever called with a status.
                if (downloadStatus == null) {
                    return;
                }
                try {
                    // A RemoteException is printed and swallowed, so handleError returns normally
                    // whether or not the remote side ran.
                    remoteErrorHandler.handleError(downloadStatus, customError, curBytes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Every shouldPause call on the stub asks the local checker again; no answer is cached.
     */
    public static RemotePauseChecker toRemotePauseChecker(final PauseChecker checker) {
        if (checker == null) {
            return null;
        }
        return new RemotePauseChecker.Stub() {
            @Override
            public boolean shouldPause() throws RemoteException {
                return checker.shouldPause();
            }
        };
    }

    public static PauseChecker toLocalPauseChecker(final RemotePauseChecker remotePauseChecker) {
        if (remotePauseChecker == null) {
            return null;
        }
        return new PauseChecker() {
            @Override
            public boolean shouldPause() {
                try {
                    return remotePauseChecker.shouldPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // If the remote call failed, the answer is false, so a broken call reports that no
                // pause is wanted.
                return false;
            }
        };
    }


    /**
     * The reverse of toRemoteListener, with no thread switch: each callback calls the remote
     * listener on the current thread. A RemoteException is caught per callback, so one failed call
     * does not stop later callbacks from being tried. Main-thread posting happens only if the
     * remote object itself was built by toRemoteListener with inMainThread set.
     */
    public static DownloadListener2 toLocalListener(final RemoteDownloadListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadListener2() {
            @Override
            public void onPrepare(final DownloadStatus downloadStatus) {
                try {
                    listener.onPrepare(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(final DownloadStatus downloadStatus) {
                try {
                    listener.onStart(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(final DownloadStatus downloadStatus) {
                try {
                    listener.onProgress(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(final DownloadStatus downloadStatus) {
                try {
                    listener.onPause(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(final DownloadStatus downloadStatus) {
                try {
                    listener.onSuccess(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(final DownloadStatus downloadStatus, final DownloadException customError) {
                try {
                    // The error object is forwarded as is, null included.
                    listener.onFailed(downloadStatus, customError);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled(final DownloadStatus downloadStatus) {
                try {
                    listener.onCanceled(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFirstStart(final DownloadStatus downloadStatus) {
                try {
                    listener.onFirstStart(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFirstSuccess(final DownloadStatus downloadStatus) {
                try {
                    listener.onFirstSuccess(downloadStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(
                    final DownloadStatus downloadStatus, final DownloadException customError
            ) {
                try {
                    listener.onRetry(downloadStatus, customError);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetryDelay(
                    final DownloadStatus downloadStatus, final DownloadException customError
            ) {
                try {
                    listener.onRetryDelay(downloadStatus, customError);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Unlike toRemoteDownloadInfo, conversion is eager. Every remote getter is called once here
     * and its result wrapped, so the local DownloadInfo holds fixed wrappers built at this moment.
     */
    public static DownloadInfo toLocalDownloadInfo(RemoteDownloadInfo remoteInfo) {
        if (remoteInfo == null) {
            return null;
        }
        try {
            DownloadInfo info = new DownloadInfo(remoteInfo.getDownloadStatus());
            // The getters run in the order written. If any of them throws RemoteException, the
            // rest are skipped and the partly filled info is discarded, giving null. The three
            // listeners are wrapped by toLocalListener, which takes no main-thread flag.
            info.sizeChecker(toLocalSizeChecker(remoteInfo.getSizeChecker()))
                    .mainThreadListener(toLocalListener(remoteInfo.getMainThreadListener()))
                    .backgroundListener(toLocalListener(remoteInfo.getBackgroundListener()))
                    .extraMainThreadListener(toLocalListener(remoteInfo.getExtraMainThreadListener()))
                    .pauseChecker(toLocalPauseChecker(remoteInfo.getPauseChecker()))
                    .errorHandler(toLocalErrorHandler(remoteInfo.getErrorHandler()))
                    .speedCounter(toLocalSpeedCounter(remoteInfo.getSpeedCounter()));
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SizeChecker toLocalSizeChecker(final RemoteSizeChecker sizeChecker) {
        if (sizeChecker == null) {
            return null;
        }
        return new SizeChecker() {
            @Override
            public int checkSize(long maxSize) {
                try {
                    return sizeChecker.checkSize(maxSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Reached only when the remote check threw RemoteException, so a failed call
                // reports 0.
                return 0;
            }
        };
    }

    public static RemoteSizeChecker toRemoteSizeChecker(final SizeChecker sizeChecker) {
        if (sizeChecker == null) {
            return null;
        }
        return new RemoteSizeChecker.Stub() {
            @Override
            public int checkSize(long maxSize) throws RemoteException {
                // maxSize is forwarded unchanged and the local result returned; an exception from
                // the local checker propagates out of the stub method.
                return sizeChecker.checkSize(maxSize);
            }
        };
    }
}
