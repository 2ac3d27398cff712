package com.cymelia.mobileprint;

import java.io.IOException;
import java.util.Timer;

/**
 * Timer task that sends announcements for the responder while its state is an announcing state,
 * then hands over to the renewer.
 */
public class Announcer extends StateTaskBase {
    

    /**
     * The task is associated with its starting state. cancel removes that association before
     * cancelling.
     */
    public Announcer(DnsResponder service) {
        super(service, StateTaskBase.defaultTtl());
        setTaskState(ResponderState.ANNOUNCING_1);
        associate(ResponderState.ANNOUNCING_1);
    }

    // State machine

    @Override
    public boolean cancel() {
        removeAssociation();
        return super.cancel();
    }

    @Override
    public String getDisplayName() {
        return "Announcer(" + (getResponder() != null ? getResponder().getName() : "") + ")";
    }

    @Override
    protected void updateState() {
        // Each run advances the state one step. Once the state leaves the announcing states, the
        // task cancels itself and starts the renewer.
        setTaskState(getTaskState().advance());
        if (!getTaskState().isAnnouncing()) {
            cancel();
            getResponder().startRenewer();
        }
    }

    // Protocol steps

    @Override
    protected OutgoingMessage addLocalAnnouncements(OutgoingMessage out) throws IOException {
        // Every local-host answer for any record class is added with this task's TTL.
        for (ResourceRecord answers : getResponder().getLocalHost().getAnswers(RecordClass.CLASS_ANY, true, getTtl())) {
            out = addAnswer(out, null, answers);
        }
        return out;
    }

    @Override
    protected OutgoingMessage addRemoteAnnouncements(ServiceDescription in, OutgoingMessage out) throws IOException {
        for (ResourceRecord answers : in.getAnswers(RecordClass.CLASS_ANY, true, getTtl(), getResponder().getLocalHost())) {
            out = addAnswer(out, null, answers);
        }
        return out;
    }

    @Override
    protected boolean shouldAnnounce() {
        return !getResponder().isCanceling() && !getResponder().isCanceled();
    }

    @Override
    protected OutgoingMessage createInitialState() {
        return new OutgoingMessage(33792);
    }

    @Override
    public String getName() {
        return "announcing";
    }

    @Override
    protected void onFailure(Throwable cause) {
        // Any failure hands control to the responder's recover.
        getResponder().recover();
    }

    @Override
    public String toString() {
        return super.toString() + " state: " + getTaskState();
    }

    public void scheduleAnnouncing(Timer timer) {
        if (!getResponder().isCanceling() && !getResponder().isCanceled()) {
            // First run after 1000 ms, then every 1000 ms. A TimerTask can be scheduled only once,
            // so this may be called at most once per instance.
            timer.schedule(this, (long) 1000, (long) 1000);
        }
    }
}
