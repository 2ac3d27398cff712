/*
 * Runs a timer task that sends the local host's and services' records, repeating once per second
 * while the DNS state stays in a canceling phase. Each tick advances the state. Once the state
 * leaves the canceling phases, the task cancels itself and removes its state association.
 */
package com.cymelia.mobileprint;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;

import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSState;
import javax.jmdns.impl.tasks.state.DNSStateTask;

public class CancelingTask extends DNSStateTask {
    public CancelingTask(JmDNSImpl dns) {
        // The 0 passed up is the TTL that getTTL returns for every record built below.
        super(dns, 0);
        DNSState state = DNSState.CANCELING_1;
        setTaskState(state);
        associate(state);
    }

    @Override // com.cymelia.mobileprint.DnsStateTask, java.util.TimerTask
    public boolean cancel() {
        // The association is removed before the timer task is cancelled, so it does not outlive
        // the task.
        removeAssociation();
        return super.cancel();
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String getName() {
        return "Canceler(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected void advanceTask() {
        setTaskState(getTaskState().advance());
        // Once advance() leaves the canceling phases, this cancels the timer task and stops
        // further sends.
        if (!getTaskState().isCanceling()) {
            cancel();
        }
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DNSOutgoing buildOutgoingForDNS(DNSOutgoing outgoing) throws IOException {
        // Each answer is added with no query attached; the loop keeps whatever message addAnswer
        // returns and passes it to the next call.
        Iterator it = getDns().getLocalHost().answers(DNSRecordClass.CLASS_ANY, true, getTTL()).iterator();
        while (it.hasNext()) {
            outgoing = addAnswer(outgoing, null, (DNSRecord) it.next());
        }
        return outgoing;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DNSOutgoing buildOutgoingForInfo(ServiceInfoImpl serviceInfo, DNSOutgoing outgoing) throws IOException {
        Iterator it = serviceInfo.answers(DNSRecordClass.CLASS_ANY, true, getTTL(), getDns().getLocalHost()).iterator();
        while (it.hasNext()) {
            outgoing = addAnswer(outgoing, null, (DNSRecord) it.next());
        }
        return outgoing;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected boolean checkRunCondition() {
        return true;
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected DNSOutgoing createOugoing() {
        return new DNSOutgoing(33792);
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String getTaskDescription() {
        return "canceling";
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    protected void recoverTask(Throwable th) {
        getDns().recover();
    }

    @Override // com.cymelia.mobileprint.DnsStateTask
    public String toString() {
        return super.toString() + " state: " + getTaskState();
    }

    public void start(Timer timer) {
        // Starts at once with no delay and repeats every 1000 ms until cancel() is called.
        timer.schedule(this, 0L, 1000L);
    }
}
