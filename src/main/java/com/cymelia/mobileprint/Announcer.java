/*
 * Drives the mDNS announcing phase for a JmDNS instance as a repeating timer task. The constructor
 * puts the task in its first announcing state and binds it to the DNS object. On each run the base
 * state task calls the two build methods, which fill outgoing packets with this host's answer
 * records and each service's answer records. advanceTask then steps the state, and once the state
 * leaves the announcing range the task cancels itself and starts the renewer. start schedules the
 * task only while the DNS instance is neither canceling nor canceled.
 */
package com.cymelia.mobileprint;

import java.io.IOException;
import java.util.Timer;

import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSState;
import javax.jmdns.impl.tasks.state.DNSStateTask;

public class Announcer extends DNSStateTask {
    

    public Announcer(JmDNSImpl service) {
        super(service, DNSStateTask.defaultTTL());
        setTaskState(DNSState.ANNOUNCING_1);
        // Links the DNS object to this task under ANNOUNCING_1; cancel undoes the link through
        // removeAssociation.
        associate(DNSState.ANNOUNCING_1);
    }

    // State machine

    @Override
    public boolean cancel() {
        // The association is removed before the timer task is cancelled, so the DNS object is not
        // left linked to a task that has stopped.
        removeAssociation();
        return super.cancel();
    }

    @Override
    public String getName() {
        return "Announcer(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override
    protected void advanceTask() {
        setTaskState(getTaskState().advance());
        if (!getTaskState().isAnnouncing()) {
            // Leaving the announcing states ends this task and hands the host over to the renewer.
            cancel();
            getDns().startRenewer();
        }
    }

    // Protocol steps

    @Override
    protected DNSOutgoing buildOutgoingForDNS(DNSOutgoing out) throws IOException {
        // Answers are requested with CLASS_ANY and this task's TTL. out is reassigned because
        // addAnswer returns the packet to keep writing into.
        for (DNSRecord answers : getDns().getLocalHost().answers(DNSRecordClass.CLASS_ANY, true, getTTL())) {
            out = addAnswer(out, null, answers);
        }
        return out;
    }

    @Override
    protected DNSOutgoing buildOutgoingForInfo(ServiceInfoImpl in, DNSOutgoing out) throws IOException {
        for (DNSRecord answers : in.answers(DNSRecordClass.CLASS_ANY, true, getTTL(), getDns().getLocalHost())) {
            out = addAnswer(out, null, answers);
        }
        return out;
    }

    @Override
    protected boolean checkRunCondition() {
        return !getDns().isCanceling() && !getDns().isCanceled();
    }

    @Override
    protected DNSOutgoing createOugoing() {
        return new DNSOutgoing(33792);
    }

    @Override
    public String getTaskDescription() {
        return "announcing";
    }

    @Override
    protected void recoverTask(Throwable cause) {
        getDns().recover();
    }

    @Override
    public String toString() {
        return super.toString() + " state: " + getTaskState();
    }

    public void start(Timer timer) {
        if (!getDns().isCanceling() && !getDns().isCanceled()) {
            // The first run is after 1000 ms and later runs repeat every 1000 ms; if the DNS is
            // already shutting down, nothing is scheduled.
            timer.schedule(this, (long) 1000, (long) 1000);
        }
    }
}
