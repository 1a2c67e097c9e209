/*
 * Runs when the morph animation ends and moves the button's presenter on from the state it held
 * during the morph. It reaches the presenter through the provider that built the animation. It
 * logs the state before and after the change, then marks the button as loading.
 */
package app.loadingbutton.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import app.ui.progress.task.ProgressButtonPresenter;
import app.ui.progress.task.RevealRunnable;
import app.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

public final class AnimationEndAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * The provider whose button owns the presenter that this action updates.
     */
    public final MorphAnimatorProvider builder;

    public AnimationEndAction(MorphAnimatorProvider morphAnimatorProvider) {
        super(0);
        this.builder = morphAnimatorProvider;
    }

    @Override
    public Unit invoke() {
        ProgressButtonPresenter progressButtonPresenter = this.builder.button.presenter;
        // Fails fast with a NullPointerException if the button has no presenter.
        Objects.requireNonNull(progressButtonPresenter);
        Logger logger = ProgressButton.Companion.logger;
        ProgressButtonPresenter.ProgressButtonState progressButtonState = progressButtonPresenter.state;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationEnd", new StringBuilder("state: ").append(progressButtonState).toString(), null, 4, null);
        // The branch goes by ordinal position, so reordering the state enum changes which branch
        // runs.
        int ordinal = progressButtonState.ordinal();
        // A request made while morphing (ordinal 7 or 8) decides the state once morphing ends.
        if (ordinal != 7) {
            if (ordinal != 8) {
                // This is the normal case: it records when the progress phase began, then enters
                // PROGRESS.
                progressButtonPresenter.progressStartTime = System.currentTimeMillis();
                progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.PROGRESS;
            } else {
                // A stop requested during the morph ends in STOPPED instead of progress.
                progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.STOPPED;
            }
        } else {
            // Posted on the main looper with a 50 ms delay. When this runs on the main thread, the
            // reveal starts only after DONE and the loading flag are set.
            new Handler(Looper.getMainLooper()).postDelayed(new RevealRunnable(progressButtonPresenter), 50L);
            progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.DONE;
        }
        ProgressButtonPresenter.ProgressButtonState progressButtonState2 = progressButtonPresenter.state;
        Logger logger2 = ProgressButton.Companion.logger;
        Logger.logWithTrace$default(logger2, "ProgressButtonPresenter.animationEnd", new StringBuilder("newState: ").append(progressButtonState2).toString(), null, 4, null);
        // Runs on every path, after the new state has been logged.
        CircularProgressText.setLoadingOf(this.builder.button, true);
        return Unit.INSTANCE;
    }
}
