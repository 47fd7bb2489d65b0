package unnamed;

import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * One callback class whose behaviour is chosen by actionType. The bound receiver is cast
 * to a different type in each case, so a runner must be built with a receiver that matches its
 * case.
 */
public final class ActionRunner2 extends FunctionReferenceImpl implements Function0 {
    public final byte actionType;

    public ActionRunner2(int i, Object obj, Class cls, String str, String str2, int i2, byte b) {
        super(i, obj, cls, str, str2, i2);
        this.actionType = b;
    }

    @Override
    public final Object invoke() {
        switch (this.actionType) {
            case 0:
                Job job = ((UpdateManager) this.receiver).installJob;
                // job stays null until case 1 has launched an update, so cancelling before any
                // start does nothing.
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                return Unit.INSTANCE;
            case 1:
                UpdateManager updateManager = (UpdateManager) this.receiver;
                UpdateInfo dependencies = updateManager.currentState().update;
                // Starts only when dependencies are known and progress is IDLE, so a repeated call
                // while an update runs never launches a second job. The job is kept so that case 0
                // can cancel it.
                if (dependencies != null && updateManager.currentState().status == UpdateStatus.IDLE) {
                    updateManager.installJob = BuildersKt.launch(updateManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateTask(updateManager, dependencies, (byte) 4));
                }
                return Unit.INSTANCE;
            case 2:
                ((UpdateManager) this.receiver).startCheckJob(true);
                return Unit.INSTANCE;
            case 3:
                ((TunnelController) this.receiver).refreshSubscriptionFromUI();
                return Unit.INSTANCE;
            case 5:
                View view = (View) this.receiver;
                view.setImportantForContentCapture(1);
                ContentCaptureSession contentCaptureSession = view.getContentCaptureSession();
                if (contentCaptureSession != null) {
                    return ContentCaptureSessionCompat.toContentCaptureSessionCompat(contentCaptureSession, view);
                }
                // Returns null when the view has no content-capture session, after it has already
                // been marked important for capture.
                return null;
            case 6:
                ((MeasurementController) this.receiver).reset();
                return Unit.INSTANCE;
            case 10:
                ((TunnelController) this.receiver).refreshSubscriptionFromUI();
                return Unit.INSTANCE;
            case 11:
                TunnelController tunnelController2 = (TunnelController) this.receiver;
                tunnelController2.connect();
                return Unit.INSTANCE;
            case 12:
                ((TunnelController) this.receiver).disconnect();
                return Unit.INSTANCE;
            case 13:
                ((TunnelController) this.receiver).refreshSubscriptionFromUI();
                return Unit.INSTANCE;
            case 14:
                ((TunnelController) this.receiver).refreshSubscriptionFromUI();
                return Unit.INSTANCE;
            case 16:
                WorkDatabase workDatabase = (WorkDatabase) this.receiver;
                // Room's RoomDatabase.onClosed (cancel the scope, stop the invalidation tracker, close
                // the connections) is private and not in Room 2.6.1; close() closes the database.
                workDatabase.close();
                return Unit.INSTANCE;
            default:
                // Kinds 4, 7-9, 15 and 17-27 and the default are not built yet: their bodies wait,
                // unchanged, in ActionRunner2Rest.java (see the README); no built caller creates them,
                // and they run nothing here, as ComposeSwitchLambda's unbuilt cases do.
                return Unit.INSTANCE;
        }
    }
}
