/*
 * Runs one payment, or one alias registration, against a PaymentClient gateway, and leaves UI,
 * logging, session and token handling to subclasses through abstract hooks. The public methods
 * start, cancel and confirm move a shared state field through PaymentProcessState values. The
 * gateway work runs as tasks on a single-thread executor, and those tasks reach this object's
 * private fields through the static package-level accessors at the end. Listeners are notified
 * after state changes. The COMPLETED, ERROR and CANCELED paths shut the executor down, so start is
 * accepted only while the state is still NOT_STARTED.
 */
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

public abstract class PaymentProcess {
    /**
     * Holds the result of paymentData.clone() taken in setPayment, not the caller's object itself.
     */
    private Payment payment;
    private PaymentOptions options;
    private String merchantId;
    private PaymentClient gateway;
    /**
     * Volatile because executor tasks and the handleAliasResult callback both write it, and other
     * threads read it.
     */
    private volatile String transactionId;
    /**
     * Produced by generateToken in resetProcess and handed to tasks through sessionTokenOf.
     */
    private String sessionToken;
    /**
     * Stays null unless a constructor was given a method collection, or an alias request without a
     * card.
     */
    private Collection<PaymentMethod> methods;
    /**
     * Has one worker thread, so queued tasks run one after another in submission order.
     * shutdownNow on every terminal path interrupts the running task.
     */
    private ExecutorService executor;
    private volatile PaymentProcessState state;
    /**
     * The selected method. handleAliasResult may replace it with an alias-bearing subtype.
     */
    private PaymentMethod method;
    /**
     * The working alias during a payment. completedAlias is only filled when the process reaches
     * COMPLETED, and getAlias returns that field.
     */
    private volatile AliasPaymentMethod alias;
    private volatile AliasPaymentMethod completedAlias;
    /**
     * Written only by handleFailure, on the first failure that moves the process into ERROR.
     */
    private volatile Exception error;
    private boolean manualCompletion;
    private AliasRequest aliasRequest;
    /**
     * Set while a payment page for an alias card request is showing. cancel uses it to decide
     * whether abortRequest must be called.
     */
    private volatile boolean awaitingAlias;
    /**
     * Kept together with pollTask so resumeProcess can resubmit the same task object after an
     * interruption.
     */
    private Runnable currentTask;
    private Runnable pollTask;
    private boolean testMode;
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot while add or remove run on other
     * threads.
     */
    private CopyOnWriteArrayList<ProcessCallback> listeners;
    /**
     * Many branches below test this. When it is false they return or break out early; when it is
     * true, execution continues into the code that follows.
     */
    public static boolean flag;

    protected abstract void clearSession();

    protected abstract String getMerchantKey();

    protected abstract String generateToken();

    protected abstract void clearPending();

    protected abstract boolean isTestEnvironment();

    protected abstract void beforeStart();

    /**
     * Only invoked through cancelRemote, which logs anything it throws instead of propagating it.
     */
    protected abstract void abortRequest();

    protected abstract Map<String, String> getSessionParameters();

    protected abstract String getOrderId();

    protected abstract void logMessage(String message);

    protected abstract void payWithTwint(String paymentMethod, String token);

    protected abstract void logError(String message, Throwable ex);

    /**
     * Gets the method code 0 and a null name when no method is selected (see openPaymentPage).
     */
    protected abstract void showPaymentPage(String url, byte[] body, int methodCode, String methodName);

    protected abstract void showNetworkError(boolean showCancel);

    /**
     * Usually reached through toggleLoading, which logs exceptions. restart and abortTransaction
     * call it directly, so exceptions from those calls propagate.
     */
    protected abstract void setLoading(boolean loading);

    private static final String[] messages;

    static {
        // Message table, decoded with a rotating XOR mask
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[25];

        // Each entry is decoded once in the static initializer, and the message lookups elsewhere
        // index into the resulting array.
        for (int index = 0; index < encoded.length; index++) {
            char[] data = encoded[index].toCharArray();

            for (int position = 0; position < data.length; position++) {
                int mask;
                // The mask repeats every five characters. For example, position 6 takes the case
                // for 6 % 5 = 1.
                switch (position % 5) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    default:
                        mask = 48;
                        break;
                }

                data[position] = (char) (mask ^ data[position]);
            }

            // Interning lets equal decoded messages share one String instance.
            decoded[index] = new String(data).intern();
        }

        messages = decoded;
    }

    /**
     * setPayment runs first, so a null payment is rejected before the method check. The state
     * starts at NOT_STARTED through resetProcess.
     */
    public PaymentProcess(Payment paymentData, PaymentMethod selectedMethod) throws IllegalArgumentException {
        executor = Executors.newSingleThreadExecutor();
        listeners = new CopyOnWriteArrayList<ProcessCallback>();
        setPayment(paymentData);

        if (selectedMethod == null) {
            throw new IllegalArgumentException(messages[8]);
        }

        // Only credit cards are validated here. validate may throw and abort construction.
        if (selectedMethod instanceof PaymentMethodCreditCard) {
            ((PaymentMethodCreditCard) selectedMethod).validate();
        }

        method = selectedMethod.clone();
    }

    /**
     * Without a card in the request, a synthetic Payment is built and the options are marked
     * alias-only and recurring. When flag is false construction ends there, so aliasRequest stays
     * null and authorizeCard cannot be used.
     */
    public PaymentProcess(AliasRequest request) {
        executor = Executors.newSingleThreadExecutor();
        listeners = new CopyOnWriteArrayList<ProcessCallback>();
        PaymentMethodCreditCard creditCard = request.getCreditCard();

        if (creditCard == null) {
            // nextInt(Integer.MAX_VALUE) yields a value from 0 to 2147483646, which is used as the
            // reference in decimal form.
            String generatedId = Integer.toString(new Random().nextInt(Integer.MAX_VALUE));
            Payment wrapper = new Payment(request.getMerchantId(), generatedId, messages[13], 100, null, request.getSignature());
            setPayment(wrapper);
            getOptions().setAliasOnly(true);
            getOptions().setRecurringPayment(true);
            methods = request.getPaymentMethods();
            if (!flag) {
                return;
            }
        }

        if (request.requiresCardCheck()) {
            creditCard.validate();
        }

        // With a card, resetProcess sets up state, token, options and merchant id. This path never
        // calls setPayment, so payment stays null.
        resetProcess(request.getMerchantId());
        aliasRequest = request;
    }

    /**
     * Each available method is cloned into a new list. A null collection leaves methods null.
     */
    public PaymentProcess(Payment paymentData, Collection<PaymentMethod> availableMethods) throws IllegalArgumentException {
        boolean active = flag;
        executor = Executors.newSingleThreadExecutor();
        listeners = new CopyOnWriteArrayList<ProcessCallback>();
        setPayment(paymentData);

        if (availableMethods != null) {
            methods = new ArrayList<PaymentMethod>();
            Iterator<PaymentMethod> iterator = availableMethods.iterator();

            // An empty collection with flag false leaves methods as an empty list.
            if (!active && !iterator.hasNext()) {
                return;
            }

            do {
                PaymentMethod available = iterator.next();
                methods.add(available.clone());
            } while (iterator.hasNext());
        }
    }

    /**
     * Only allowed before start, because tasks read this flag through isManualCompletion once they
     * are running.
     */
    public void setManualCompletion(boolean value) throws IllegalStateException {
        if (state != PaymentProcessState.NOT_STARTED) {
            throw new IllegalStateException(messages[11]);
        }

        manualCompletion = value;
    }

    public void setTestMode(boolean value) {
        testMode = value;
    }

    /**
     * Returns true when pinning is off or the session opened. It needs the gateway created by
     * start. A SubmissionException offers a network error with a cancel option, while an
     * SSLException moves the process to ERROR through handleFailure.
     */
    protected boolean checkCertificatePinning() {
        boolean allowed = true;

        try {
            if (options.isCertificatePinning()) {
                toggleLoading(true);
                gateway.initializeSession();
                toggleLoading(false);
            }
        } catch (SubmissionException ex) {
            toggleLoading(false);
            showNetworkErrorSafely(true);
            allowed = false;
        } catch (SSLException ex) {
            toggleLoading(false);
            handleFailure(ex);
            allowed = false;
        }

        return allowed;
    }

    public PaymentOptions getOptions() {
        return options;
    }

    public void start() throws IllegalStateException {
        // Checking and setting the state under the lock keeps two concurrent start calls from both
        // proceeding.
        synchronized (this) {
            if (state != PaymentProcessState.NOT_STARTED) {
                throw new IllegalStateException(messages[7]);
            }

            logMessage(new StringBuilder(messages[4]).append(getOrderId()).append(messages[5]).append(getMerchantKey()).append("").toString());
            state = PaymentProcessState.STARTED;
        }

        // testMode picks between two gateway paths from the message table.
        String path = testMode ? messages[3] : messages[6];
        gateway = new PaymentClient(getSessionParameters(), merchantId, path, isTestEnvironment());
        // Listeners see STARTED before AuthorizeTask is queued on the executor.
        notifyListeners();
        currentTask = new AuthorizeTask(this);
        executor.execute(currentTask);
    }

    /**
     * Throws before start. It does nothing once the process is CANCELED, ERROR or COMPLETED;
     * otherwise it marks the process CANCELED under the lock and cleans up outside it.
     */
    public void cancel() throws IllegalStateException {
        synchronized (this) {
            if (state == PaymentProcessState.NOT_STARTED) {
                throw new IllegalStateException(messages[2]);
            } else if (state == PaymentProcessState.CANCELED || state == PaymentProcessState.ERROR) {
                return;
            } else if (state == PaymentProcessState.COMPLETED) {
                return;
            } else {
                state = PaymentProcessState.CANCELED;
            }
        }

        // An open payment page has a request in flight, so it is aborted before the session is
        // cleared.
        if (awaitingAlias) {
            cancelRemote();
        }

        toggleLoading(false);
        clearPending();
        clearSession();
        notifyListeners();
        // Interrupts whichever task is running, and no further tasks are accepted.
        executor.shutdownNow();
    }

    /**
     * Queues CompleteTask as pollTask so resumeProcess can rerun it while IN_COMPLETION.
     */
    public void confirm() throws IllegalStateException {
        if (state != PaymentProcessState.BEFORE_COMPLETION) {
            throw new IllegalStateException(messages[23]);
        }

        startStatusTask();
    }

    public PaymentProcessState getState() {
        return state;
    }

    /**
     * Valid only in ERROR. The returned exception may be a TechnicalException wrapping the
     * original one.
     */
    public Exception getError() throws IllegalStateException {
        if (state != PaymentProcessState.ERROR) {
            throw new IllegalStateException(messages[12]);
        }

        return error;
    }

    /**
     * Valid only in COMPLETED. The result may be null when executePayment derived no alias.
     */
    public AliasPaymentMethod getAlias() throws IllegalStateException {
        if (state != PaymentProcessState.COMPLETED) {
            throw new IllegalStateException(messages[14]);
        }

        return completedAlias;
    }

    public void addListener(ProcessCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(ProcessCallback callback) {
        listeners.remove(callback);
    }

    protected Exception createBusinessError(int code) {
        return new BusinessException(messages[21], code);
    }

    protected Exception createError(String body) {
        return new SubmissionException(body);
    }

    protected Integer toIntCode(String value) {
        return PaymentClient.parseErrorCode(value);
    }

    protected String encodeValue(String value) {
        return PaymentClient.extractVersion(value);
    }

    protected String getErrorUrl() {
        return messages[1];
    }

    protected String getSuccessUrl() {
        return messages[22];
    }

    protected String getCancelUrl() {
        return messages[20];
    }

    /**
     * Calls setLoading without the logging wrapper, then queues FinishTask.
     */
    protected void restart() {
        setLoading(false);
        startProcessing();
    }

    /**
     * Cancels the transaction on the gateway under the current transactionId. A null failure is
     * treated as a cancel, which throws if the process never started.
     */
    protected void abortTransaction(Exception failure) {
        setLoading(false);
        gateway.cancelTransaction(payment, transactionId);

        if (failure == null) {
            cancel();
            if (!flag) {
                return;
            }
        }

        handleFailure(failure);
    }

    /**
     * Clears awaitingAlias and keeps the first transaction id received. If the current method is
     * not already an alias, it builds an alias method from the callback values, then queues
     * FinishTask.
     */
    protected void handleAliasResult(String transactionId, String paymentMethod, String alias, String maskedCardNumber, Integer expiryYear, Integer expiryMonth, String cardHolder) {
        boolean active = flag;
        awaitingAlias = false;

        if (this.transactionId == null) {
            this.transactionId = transactionId;
        }

        if (!(method instanceof AliasPaymentMethod)) {
            // When the type string does not resolve, method is left unchanged and only the finish
            // step runs.
            PaymentMethodType methodType = PaymentMethodType.fromValue(paymentMethod);

            if (methodType != null) {
                // With flag false the first matching branch wins. For example, an ELV type with a
                // non-null alias and a null expiryYear skips the card, PFCARD and EASYPAY branches
                // and gets an AliasPaymentMethodELV. With flag true each branch falls through to
                // the final plain PaymentMethod assignment.
                assign: {
                    // Any type counts as a card alias once both alias and expiryYear are present.
                    // A null holder is stored as an empty string.
                    if (alias != null && expiryYear != null) {
                        method = new AliasPaymentMethodCreditCard(methodType, alias, maskedCardNumber, expiryYear, expiryMonth, cardHolder == null ? "" : cardHolder);
                        if (!active) {
                            break assign;
                        }
                    }

                    if (methodType == PaymentMethodType.PFCARD && alias != null && maskedCardNumber != null) {
                        method = new AliasPaymentMethodPostFinanceCard(alias, maskedCardNumber);
                        if (!active) {
                            break assign;
                        }
                    }

                    if (methodType == PaymentMethodType.EASYPAY && alias != null) {
                        method = new AliasPaymentMethod(methodType, alias);
                        if (!active) {
                            break assign;
                        }
                    }

                    if (methodType == PaymentMethodType.ELV && alias != null) {
                        method = new AliasPaymentMethodELV(alias);
                        if (!active) {
                            break assign;
                        }
                    }

                    method = new PaymentMethod(methodType);
                }
            }
        }

        startProcessing();
    }

    /**
     * In STARTED it reruns currentTask, and in IN_COMPLETION it reruns pollTask. Any other state
     * ends in an IllegalStateException that names the state.
     */
    protected void resumeProcess() throws IllegalStateException {
        boolean active = flag;

        if (state == PaymentProcessState.STARTED) {
            executor.execute(currentTask);
            if (!active) {
                return;
            }
        }

        if (state == PaymentProcessState.IN_COMPLETION) {
            executor.execute(pollTask);
            if (!active) {
                return;
            }
        }

        throw new IllegalStateException(new StringBuilder(messages[18]).append(state).toString());
    }

    /**
     * A SubmissionException in a live state queues ResetStateTask instead of failing the process;
     * in a terminal state it is only logged. Other exceptions go to handleFailure.
     */
    protected void handleException(Exception error) throws IllegalArgumentException {
        boolean active = flag;
        awaitingAlias = false;

        if (error instanceof SubmissionException) {
            if (state != PaymentProcessState.ERROR) {
                if (state != PaymentProcessState.CANCELED) {
                    if (state != PaymentProcessState.COMPLETED) {
                        executor.execute(new ResetStateTask(this));
                        if (!active) {
                            return;
                        }
                    }
                }
            }

            logError(new StringBuilder(messages[10]).append(state).append(messages[9]).toString(), error);
            if (!active) {
                return;
            }
        }

        handleFailure(error);
    }

    private void handleFailure(Exception error) throws IllegalArgumentException {
        // Accepts only BusinessException, RuntimeException or SSLException. Any other checked
        // exception is turned into an IllegalArgumentException thrown to the caller.
        if (!(error instanceof BusinessException) && !(error instanceof RuntimeException) && !(error instanceof SSLException)) {
            throw new IllegalArgumentException(messages[17]);
        }

        boolean fatal = false;

        // Only the first failure in a live state is recorded. For example, a NullPointerException
        // in STARTED becomes a TechnicalException with ERROR and fatal set to true, while a second
        // failure finds ERROR and is only logged.
        synchronized (this) {
            report: {
                if (state != PaymentProcessState.ERROR) {
                    if (state != PaymentProcessState.CANCELED) {
                        if (state != PaymentProcessState.COMPLETED) {
                            Exception cause = error;

                            // Runtime errors that are not already TechnicalException are wrapped,
                            // so getError returns either a business error, an SSL error or a
                            // TechnicalException.
                            if (error instanceof RuntimeException && !(error instanceof TechnicalException)) {
                                cause = new TechnicalException(messages[15], error);
                            }

                            this.error = cause;
                            state = PaymentProcessState.ERROR;
                            fatal = true;
                            if (!flag) {
                                break report;
                            }
                        }
                    }
                }

                logError(new StringBuilder(messages[16]).append(state).append(messages[9]).toString(), error);
            }
        }

        // Cleanup runs outside the lock, so listener callbacks and UI hooks do not run while this
        // object is locked.
        if (fatal) {
            toggleLoading(false);
            clearPending();
            clearSession();
            notifyListeners();
            executor.shutdownNow();
        }
    }

    private void startProcessing() {
        FinishTask task = new FinishTask(this);
        executor.execute(task);
    }

    private void startTwintTask() {
        currentTask = new ProcessTask(this);
        executor.execute(currentTask);
    }

    private void startStatusTask() {
        pollTask = new CompleteTask(this);
        executor.execute(pollTask);
    }

    /**
     * Requires aliasRequest, which only the alias constructor sets. Listeners are notified twice,
     * first with IN_COMPLETION and then with COMPLETED once the alias has been built from the
     * gateway details.
     */
    private void authorizeCard() {
        try {
            toggleLoading(true);
            PaymentMethodCreditCard card = aliasRequest.getCreditCard();
            StringPair details;

            if (aliasRequest.requiresCardCheck()) {
                details = gateway.fetchCardAlias(card);
                // With flag true, the card-check result is replaced by a fetchAliasDetails lookup
                // on the card number.
                if (flag) {
                    details = gateway.fetchAliasDetails(card.getCardNumber());
                }
            } else {
                details = gateway.fetchAliasDetails(card.getCardNumber());
            }

            state = PaymentProcessState.IN_COMPLETION;
            notifyListeners();
            toggleLoading(false);
            clearSession();
            completedAlias = card.toAlias(details);
            state = PaymentProcessState.COMPLETED;
            notifyListeners();
            executor.shutdownNow();
        } catch (BusinessException e) {
            toggleLoading(false);
            handleFailure(e);
        } catch (SubmissionException e) {
            toggleLoading(false);
            showNetworkErrorSafely(true);
        } catch (RuntimeException e) {
            toggleLoading(false);
            handleFailure(e);
        }
    }

    /**
     * Any id that does not resolve to TWINT ends in an IllegalArgumentException carrying the id.
     */
    protected void startMethod(String methodId) {
        awaitingAlias = false;
        clearPending();
        PaymentMethodType selected = PaymentMethodType.fromValue(methodId);

        if (selected == PaymentMethodType.TWINT) {
            startTwintTask();
            if (!flag) {
                return;
            }
        }

        throw new IllegalArgumentException(new StringBuilder(messages[24]).append(methodId).toString());
    }

    /**
     * Looks up the alias details for the card number and stores the resulting alias, then
     * continues with the alias payment path.
     */
    private void startCardPayment(Payment paymentData, PaymentMethodCreditCard creditCard) {
        try {
            toggleLoading(true);
            StringPair details = gateway.fetchAliasDetails(creditCard.getCardNumber());
            alias = creditCard.toAlias(details);
            startAliasPayment(paymentData, (AliasPaymentMethodCreditCard) alias);
        } catch (BusinessException e) {
            toggleLoading(false);
            handleFailure(e);
        } catch (SubmissionException e) {
            toggleLoading(false);
            showNetworkErrorSafely(true);
        } catch (RuntimeException e) {
            toggleLoading(false);
            handleFailure(e);
        }
    }

    /**
     * The status query's token becomes transactionId. A valid response opens a payment page;
     * otherwise the flow goes straight to FinishTask.
     */
    private void startAliasPayment(Payment paymentData, AliasPaymentMethodCreditCard stored) {
        try {
            toggleLoading(true);
            FlaggedString authResponse = gateway.queryTransactionStatus(stored.getAlias(), paymentData.getReference());
            transactionId = authResponse.getToken();

            if (authResponse.isValid()) {
                RequestBody requestBody = gateway.buildAliasCardRequest(paymentData, stored, transactionId);
                // Set before the page opens, so a cancel issued while the page is showing also
                // aborts the remote request.
                awaitingAlias = true;
                openPaymentPage(requestBody);
                if (!flag) {
                    return;
                }
            }

            startProcessing();
        } catch (BusinessException e) {
            toggleLoading(false);
            handleFailure(e);
        } catch (SubmissionException e) {
            toggleLoading(false);
            showNetworkErrorSafely(true);
        } catch (RuntimeException e) {
            toggleLoading(false);
            handleFailure(e);
        }
    }

    /**
     * There are three cases. An existing alias is charged with submitAliasPaymentRequest.
     * Alias-only options reuse method as the alias without calling the gateway. Otherwise
     * submitPaymentRequest runs and an alias may be derived from its name and value.
     */
    private void executePayment() {
        boolean active = flag;

        try {
            toggleLoading(true);

            complete: {
                lookup: {
                    if (alias == null) {
                        break lookup;
                    }

                    if (alias instanceof AliasPaymentMethodCreditCard) {
                        String cvv = null;

                        // Reference comparison: when method is a separate card object rather than
                        // the alias itself, its CVV is sent with the alias request.
                        if (method != alias) {
                            // Assumes that a method differing from a card alias is a
                            // PaymentMethodCreditCard, as it is after startCardPayment.
                            PaymentMethodCreditCard card = (PaymentMethodCreditCard) method;
                            cvv = card.getStringCVV();
                        }

                        gateway.submitAliasPaymentRequest(options, transactionId, payment, alias, cvv);
                        if (!active) {
                            break complete;
                        }
                    }

                    gateway.submitAliasPaymentRequest(options, transactionId, payment, alias, null);
                    if (!active) {
                        break complete;
                    }
                }

                if (options.isAliasOnly()) {
                    if (method instanceof AliasPaymentMethodCreditCard) {
                        alias = (AliasPaymentMethodCreditCard) method;
                        if (!active) {
                            break complete;
                        }
                    }

                    alias = (AliasPaymentMethod) method;
                    if (!active) {
                        break complete;
                    }
                }

                // The amount is passed as a decimal string, so 100 is sent as "100".
                StatusInfo info = gateway.submitPaymentRequest(options, transactionId, Integer.toString(payment.getAmount()));

                if (method instanceof AliasPaymentMethodCreditCard) {
                    alias = (AliasPaymentMethodCreditCard) method;
                    if (!active) {
                        break complete;
                    }
                }

                // A name in the response becomes the alias value. PFCARD also uses the response
                // value as its masked number, and other types get a generic AliasPaymentMethod.
                if (info.getName() != null) {
                    if (method.getType() == PaymentMethodType.PAYPAL) {
                        alias = new AliasPaymentMethod(PaymentMethodType.PAYPAL, info.getName());
                        if (!active) {
                            break complete;
                        }
                    }

                    if (method.getType() == PaymentMethodType.PFCARD) {
                        alias = new AliasPaymentMethodPostFinanceCard(info.getName(), info.getValue());
                        if (!active) {
                            break complete;
                        }
                    }

                    if (method.getType() == PaymentMethodType.ELV) {
                        alias = new AliasPaymentMethodELV(info.getName());
                        if (!active) {
                            break complete;
                        }
                    }

                    alias = new AliasPaymentMethod(method.getType(), info.getName());
                }
            }

            // Publishes alias as completedAlias before the COMPLETED notification, so listeners
            // that call getAlias see the result.
            toggleLoading(false);
            clearSession();
            completedAlias = alias;
            state = PaymentProcessState.COMPLETED;
            notifyListeners();
            executor.shutdownNow();
        } catch (BusinessException e) {
            toggleLoading(false);
            handleFailure(e);
        } catch (SubmissionException e) {
            toggleLoading(false);
            // Unlike the other paths, a network error here is shown without a cancel option.
            showNetworkErrorSafely(false);
        } catch (RuntimeException e) {
            toggleLoading(false);
            handleFailure(e);
        }
    }

    /**
     * Any exception from the UI hook goes to handleFailure, so a checked exception other than
     * SSLException becomes an IllegalArgumentException.
     */
    private void openPaymentPage(RequestBody body) {
        int methodCode = 0;
        String methodName = null;

        try {
            if (method != null) {
                methodCode = method.getType().getCode();
                methodName = method.getType().getDescription();
            }

            showPaymentPage(body.getUrl(), body.getBody(), methodCode, methodName);
        } catch (Exception ex) {
            handleFailure(ex);
        }
    }

    /**
     * Replaces options with a new PaymentOptions, so options set earlier are lost. Callers set
     * options only after this runs.
     */
    private void resetProcess(String id) {
        state = PaymentProcessState.NOT_STARTED;
        sessionToken = generateToken();
        options = new PaymentOptions();
        merchantId = id;
    }

    private void cancelRemote() {
        try {
            abortRequest();
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    /**
     * Callbacks run on the calling thread, often the executor thread. An exception from one
     * callback skips the listeners after it.
     */
    private void notifyListeners() {
        boolean active = flag;
        Iterator<ProcessCallback> iterator = listeners.iterator();

        if (!active && !iterator.hasNext()) {
            return;
        }

        do {
            iterator.next().onProcessed(this);
        } while (iterator.hasNext());
    }

    /**
     * Rejects null before resetting, so a failed call leaves the earlier fields untouched.
     */
    private void setPayment(Payment paymentData) {
        if (paymentData == null) {
            throw new IllegalArgumentException(messages[19]);
        }

        resetProcess(paymentData.getMerchantId());
        payment = paymentData.clone();
    }

    /**
     * Logs failures of the UI hook, so a broken error display cannot abort the task that reported
     * the error.
     */
    private void showNetworkErrorSafely(boolean showCancel) {
        try {
            showNetworkError(showCancel);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    private void toggleLoading(boolean loading) {
        try {
            setLoading(loading);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    /**
     * The static accessors from here on give task classes in this package direct access to private
     * state. They skip the locks and state checks of the public methods.
     */
    static boolean isManualCompletion(PaymentProcess process) {
        return process.manualCompletion;
    }

    static void setAwaitingAlias(PaymentProcess process, boolean value) {
        process.awaitingAlias = value;
    }

    static void runPayment(PaymentProcess process) {
        process.executePayment();
    }

    static void setAlias(PaymentProcess process, AliasPaymentMethod value) {
        process.alias = value;
    }

    static void setTransactionId(PaymentProcess process, String value) {
        process.transactionId = value;
    }

    static AliasRequest aliasRequestOf(PaymentProcess process) {
        return process.aliasRequest;
    }

    static void publishState(PaymentProcess process) {
        process.notifyListeners();
    }

    static PaymentMethod methodOf(PaymentProcess process) {
        return process.method;
    }

    static Payment paymentOf(PaymentProcess process) {
        return process.payment;
    }

    static String sessionTokenOf(PaymentProcess process) {
        return process.sessionToken;
    }

    static void runCardPayment(PaymentProcess process, Payment paymentData, PaymentMethodCreditCard creditCard) {
        process.startCardPayment(paymentData, creditCard);
    }

    static void runCardAuthorization(PaymentProcess process) {
        process.authorizeCard();
    }

    /**
     * Sets the state without any transition check or listener notification. Callers pair it with
     * publishState when listeners must learn of the change.
     */
    static void setState(PaymentProcess process, PaymentProcessState value) {
        process.state = value;
    }

    static void showNetworkErrorSafely(PaymentProcess process, boolean value) {
        process.showNetworkErrorSafely(value);
    }

    static PaymentClient gatewayOf(PaymentProcess process) {
        return process.gateway;
    }

    static PaymentOptions optionsOf(PaymentProcess process) {
        return process.options;
    }

    static void runTwintTask(PaymentProcess process) {
        process.startTwintTask();
    }

    static void showLoading(PaymentProcess process, boolean value) {
        process.toggleLoading(value);
    }

    static Collection<PaymentMethod> methodsOf(PaymentProcess process) {
        return process.methods;
    }

    static PaymentProcessState stateOf(PaymentProcess process) {
        return process.state;
    }

    static void runFinish(PaymentProcess process) {
        process.startProcessing();
    }

    static AliasPaymentMethod aliasOf(PaymentProcess process) {
        return process.alias;
    }

    static void runAliasPayment(PaymentProcess process, Payment paymentData, AliasPaymentMethodCreditCard stored) {
        process.startAliasPayment(paymentData, stored);
    }

    /**
     * Routes through handleFailure, so the same type check and first-failure-wins rule apply.
     */
    static void fail(PaymentProcess process, Exception ex) throws IllegalArgumentException {
        process.handleFailure(ex);
    }

    static void runStatusTask(PaymentProcess process) {
        process.startStatusTask();
    }

    /**
     * Shares the UI-error handling of the private openPaymentPage, which moves failures to ERROR.
     */
    static void openPaymentPage(PaymentProcess process, RequestBody body) {
        process.openPaymentPage(body);
    }
}
