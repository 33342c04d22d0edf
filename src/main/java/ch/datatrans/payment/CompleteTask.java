/*
 * Puts a PaymentProcess into IN_COMPLETION and then runs its payment step.
 */
package ch.datatrans.payment;

class CompleteTask implements Runnable {

    @Override
    public void run() {
        // The state is set and published only on a change, so a repeated run does not publish it
        // twice; runPayment runs either way.
        if (PaymentProcess.stateOf(process) != PaymentProcessState.IN_COMPLETION) {
            PaymentProcess.setState(process, PaymentProcessState.IN_COMPLETION);
            PaymentProcess.publishState(process);
        }
        PaymentProcess.runPayment(process);
    }

    CompleteTask(final PaymentProcess process) {
        this.process = process;
    }

    final PaymentProcess process;
}
