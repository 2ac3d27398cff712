package com.cymelia.mobileprint;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;

public class CancelingTask extends DnsStateTask {
    /**
     * Starts in CANCELING_1 and registers itself with that state. cancel() later removes this
     * association.
     */
    public CancelingTask(MulticastDns dns) {
        super(dns, 0);
        DnsState state = DnsState.CANCELING_1;
        setTaskState(state);
        associate(state);
    }

    @Override // com.cymelia.mobileprint.DnsStateTask, java.util.TimerTask
    public boolean cancel() {
        removeAssociation();
        return super.cancel();
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String getName() {
        return "Canceler(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected void advanceTask() {
        // Each run advances the state. Once the state is no longer a canceling one, the task
        // cancels itself, which stops the repeating schedule.
        setTaskState(getTaskState().advance());
        if (!getTaskState().isCanceling()) {
            cancel();
        }
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DnsOutgoing buildOutgoingForDns(DnsOutgoing outgoing) throws IOException {
        // addAnswer may return a different message, so the result is reassigned for every record.
        // All local-host answers for any class are sent with the task's TTL.
        Iterator it = getDns().getLocalHost().answers(DnsRecordClass.CLASS_ANY, true, getTtl()).iterator();
        while (it.hasNext()) {
            outgoing = addAnswer(outgoing, null, (DnsRecord) it.next());
        }
        return outgoing;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DnsOutgoing buildOutgoingForInfo(DnsServiceInfo serviceInfo, DnsOutgoing outgoing) throws IOException {
        Iterator it = serviceInfo.answers(DnsRecordClass.CLASS_ANY, true, getTtl(), getDns().getLocalHost()).iterator();
        while (it.hasNext()) {
            outgoing = addAnswer(outgoing, null, (DnsRecord) it.next());
        }
        return outgoing;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected boolean checkRunCondition() {
        // Runs whatever the DNS state is.
        return true;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DnsOutgoing createOutgoing() {
        return new DnsOutgoing(33792);
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String getTaskDescription() {
        return "canceling";
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected void recoverTask(Throwable th) {
        // Any failure triggers recovery of the whole DNS instance rather than a retry of this
        // task.
        getDns().recover();
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String toString() {
        return super.toString() + " state: " + getTaskState();
    }

    public void scheduleOn(Timer timer) {
        // Runs immediately and then every 1000 ms until advanceTask cancels it.
        timer.schedule(this, 0L, 1000L);
    }
}
