/*
 * Clears the pending work of a PaymentProcess, publishes BEFORE_COMPLETION when completion is
 * manual, and then runs the status step.
 */
package ch.datatrans.payment;

class FinishTask implements Runnable {

    @Override
    public void run() {
        process.clearPending();

        // Wait for confirm(), if the completion is manual
        if (PaymentProcess.isManualCompletion(process)) {
            PaymentProcess.setState(process, PaymentProcessState.BEFORE_COMPLETION);
            PaymentProcess.publishState(process);
            // After the manual-completion state is published, the status step runs only if
            // PaymentProcess.flag is set.
            if (!PaymentProcess.flag) return;
        }

        PaymentProcess.runStatusTask(process);
    }

    FinishTask(final PaymentProcess process) {
        this.process = process;
    }

    final PaymentProcess process;
}
