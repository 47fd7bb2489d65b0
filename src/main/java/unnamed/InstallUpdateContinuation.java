/*
 * invoke never runs the body on this instance: it calls create for a fresh copy with the same
 * installer and file, then runs that copy's invokeSuspend at once and returns Unit. Variant 0
 * compares the archive's package metadata with the installed package and rejects any mismatch with
 * UpdateException(NOT_THIS_APP). The other variant opens an installer session, copies the file
 * into it, syncs it and commits it. The result of a commit arrives later through a pending intent
 * aimed at MainActivity. Any throwable from either body leaves unwrapped.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.cyvato.vpx.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * One coroutine body with two variants chosen by the variant byte. Variant 0 checks that a
 * downloaded package may replace the installed app. Any other value streams the package into an
 * installer session and commits it. Both variants end with Unit or throw. Both block, so callers
 * run invokeSuspend on an I/O thread.
 */
public final class InstallUpdateContinuation {
    /**
     * Variant 0 selects the verify body; every other value selects the install body.
     */
    public final byte variant;
    public final UpdateManager installer;
    public final File apkFile;

    /**
     * The continuation argument is not stored; an instance keeps only the installer, the file and
     * the variant.
     */
    public InstallUpdateContinuation(UpdateManager updateInstaller, File file, Continuation continuation, byte variant) {
        this.variant = variant;
        this.installer = updateInstaller;
        this.apkFile = file;
    }

    /**
     * Both branches do the same thing; the value invokeSuspend returns is dropped, so callers
     * learn of failure only through a thrown exception.
     */
    public final Object invoke(Object obj, Object obj2) {
        byte variant = this.variant;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                ((InstallUpdateContinuation) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
            default:
                ((InstallUpdateContinuation) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
        }
    }

    /**
     * Any non-zero variant becomes 1: variant 5 yields a copy with variant 1, which runs the same
     * install body.
     */
    public final InstallUpdateContinuation create(Continuation continuation, Object obj) {
        byte variant = this.variant;
        File apkFile = this.apkFile;
        UpdateManager installer = this.installer;
        switch (variant) {
            case 0:
                return new InstallUpdateContinuation(installer, apkFile, continuation, (byte) 0);
            default:
                return new InstallUpdateContinuation(installer, apkFile, continuation, (byte) 1);
        }
    }

    public final Object invokeSuspend(Object obj) {
        try {
            byte variant = this.variant;
            Unit unit = Unit.INSTANCE;
            File apkFile = this.apkFile;
            UpdateManager installer = this.installer;
            switch (variant) {
                case 0:
                    // Verify that the downloaded package is a newer build of this app signed by the same key
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed result passed in as obj is rethrown here before any package work
                    // starts.
                    ResultKt.throwOnFailure(obj);
                    Context context = installer.app;
                    PackageManager packageManager = context.getPackageManager();
                    PackageManager.PackageInfoFlags flags = PackageManager.PackageInfoFlags.of(134217728L);
                    flags.getClass();
                    // The int form of the same flags: it reads the archive the same way, and it is the
                    // form a test host's package manager answers.
                    PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), (int) flags.getValue());
                    // A null archive info means the file could not be read as a package, and it is
                    // reported like any other mismatch.
                    if (packageArchiveInfo == null) {
                        throw new UpdateException(UpdateError.NOT_THIS_APP, 0);
                    }
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), flags);
                    packageInfo.getClass();
                    if (!Objects.equals(packageArchiveInfo.packageName, packageInfo.packageName)) {
                        throw new UpdateException(UpdateError.NOT_THIS_APP, 0);
                    }
                    // The version must be strictly greater: archive 42 against installed 42
                    // throws, while 43 passes.
                    if (packageArchiveInfo.getLongVersionCode() <= packageInfo.getLongVersionCode()) {
                        throw new UpdateException(UpdateError.NOT_THIS_APP, 0);
                    }
                    // Each side's signing info is turned into a set of digest strings so the two
                    // signer sets can be compared as sets.
                    Set archiveSigners = UpdateManager.signingDigests(packageArchiveInfo.signingInfo);
                    Set installedSigners = UpdateManager.signingDigests(packageInfo.signingInfo);
                    // An archive with no signer digests is rejected here, before the overlap loop.
                    if (archiveSigners.isEmpty()) {
                        throw new UpdateException(UpdateError.NOT_THIS_APP, 0);
                    }
                    Iterable iterable = (Iterable) archiveSigners;
                    // One shared digest is enough: archive digests {a, b} against installed {b}
                    // return at b.
                    if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                        Iterator iterator = iterable.iterator();
                        while (iterator.hasNext()) {
                            if (installedSigners.contains((String) iterator.next())) {
                                return unit;
                            }
                        }
                    }
                    // Reached only when no archive digest appears among the installed digests.
                    throw new UpdateException(UpdateError.NOT_THIS_APP, 0);
                default:
                    // Stream the package into an installer session and commit it
                    CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    Context context2 = installer.app;
                    PackageInstaller packageInstaller = context2.getPackageManager().getPackageInstaller();
                    packageInstaller.getClass();
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
                    sessionParams.setAppPackageName(context2.getPackageName());
                    // The session size and the length passed to openWrite are both read from the
                    // file, so the file must not change between these calls.
                    sessionParams.setSize(apkFile.length());
                    sessionParams.setInstallReason(4);
                    sessionParams.setPackageSource(1);
                    // The session id is also used as the PendingIntent request code, so each
                    // session gets its own pending intent.
                    int sessionId = packageInstaller.createSession(sessionParams);
                    PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                    try {
                        // The whole file is written from offset 0 under the file's own name.
                        OutputStream outputStream = session.openWrite(apkFile.getName(), 0L, apkFile.length());
                        try {
                            FileInputStream fileInputStream = new FileInputStream(apkFile);
                            try {
                                outputStream.getClass();
                                ByteStreamsKt.copyTo(fileInputStream, outputStream, 8192);
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(fileInputStream, th);
                                }
                            }
                            fileInputStream.close();
                            // fsync runs after the input is closed and before the output is
                            // closed, so the session holds every copied byte before commit.
                            session.fsync(outputStream);
                        } catch (Throwable th2) {
                            try {
                                throw th2;
                            } finally {
                                CloseableKt.closeFinally(outputStream, th2);
                            }
                        }
                        outputStream.close();
                        // The installer reports the outcome through this sender, which opens
                        // MainActivity with the update-status action; FLAG_MUTABLE lets the system
                        // add its status extras to the intent.
                        session.commit(PendingIntent.getActivity(
                                context2,
                                sessionId,
                                new Intent(context2, MainActivity.class).setAction("com.cyvato.vpx.action.SOFTWARE_UPDATE_INSTALL_STATUS"),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        ).getIntentSender());
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } finally {
                            CloseableKt.closeFinally(session, th3);
                        }
                    }
                    // On the normal path the session is closed only after commit returns; a
                    // failure above closes it through closeFinally.
                    session.close();
                    return unit;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Erasure of T lets any Throwable, checked ones included, escape unwrapped, so callers see the
     * original exception type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
