/*
 * Builds payment-page request bodies and sends start, authorization, status and alias messages to
 * a payment server, each addressed relative to one base URL held per client. Every request merges
 * the Payment, the PaymentOptions and the shared extraParams map, and initializeSession adds one
 * entry to that map before pinning the host's certificates. The network methods post through
 * HttpRequests.postRequest and use PaymentMessageCodec to build and parse bodies; most of them map
 * a MalformedURLException or RuntimeException to TechnicalException and other I/O errors to
 * SubmissionException. Parameter names, paths and messages come from a string table decoded once
 * when the class loads.
 */
package ch.datatrans.payment;

import app.security.pinning.CertificatePinning;
import app.security.pinning.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * A payment client that builds and sends payment requests.
 * 
 */
final class PaymentClient {

	// Strings are kept XOR-encoded and decoded when the class is loaded
	private static final String[] strings = decodeAll("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "");
	/**
	 * Each constant is decoded once when the class loads, after the strings table; defaultBaseUrl
	 * decides alternateEndpoint in setBaseUrl, and certificatePins is handed to
	 * CertificatePinning.pinHost.
	 */
	static final String sdkVersion = decode("");
	static final String defaultBaseUrl = decode("");
	static final String unsetValue = decode("");
	static final String certificatePins = decode("");
	static final String language = decode("");
	static final String platformName = decode("");
	/**
	 * Holds the caller's map by reference, not a copy, so the entry put by initializeSession and
	 * any later change by the caller reach every request built afterwards; extraParamsOf returns
	 * this same live map.
	 */
	private Map<String, String> extraParams;
	/**
	 * True whenever the endpoint passed to setBaseUrl differs from defaultBaseUrl; it picks
	 * strings[2] or strings[8] as the value of key strings[6] in both request builders.
	 */
	private boolean alternateEndpoint;
	private String merchantId;
	private boolean testEnvironment;
	/**
	 * Read through the synchronized getBaseUrl by every request method, so a concurrent setBaseUrl
	 * cannot be seen half-applied.
	 */
	private String baseUrl;

	/**
	 * Constructor
	 * 
	 * @param customExtraParams
	 *            extraParams
	 * @param merchantId
	 *            merchantId
	 * @param apiEndpoint
	 *            end point of the payment server
	 * @param testEnvironment
	 *            whether the app runs as a test build
	 */
	PaymentClient(Map<String, String> customExtraParams, String merchantId, String apiEndpoint, boolean testEnvironment) {
		this.extraParams = customExtraParams;
		this.merchantId = merchantId;
		// setBaseUrl needs a non-null endpoint: with null, the equals test yields false and the
		// endsWith call then throws NullPointerException.
		setBaseUrl(apiEndpoint);
		this.testEnvironment = testEnvironment;
	}

	/**
	 * The output keeps the order of the arguments, so strings[n] is always the decoding of the
	 * n-th argument.
	 */
	private static String[] decodeAll(String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		return decoded;
	}

	/**
	 * XORs each character with a key taken from a five-step cycle chosen by index mod 5, e.g.
	 * index 7 gives 7 % 5 = 2 and key 10; XOR undoes itself, so the same routine also encodes.
	 * Interning makes equal results share one String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	/**
	 * Two-stage extraction: group 1 of pattern strings[28] narrows the debug text, then group 1 of
	 * strings[23] is taken from that piece and parsed. A miss at either stage, or digits that
	 * Integer.valueOf rejects, yields null instead of an exception.
	 */
	static Integer parseErrorCode(String errorDebugString) {
		Matcher errorMatcher = Pattern.compile(strings[28], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
				.matcher(errorDebugString);
		String match = errorMatcher.find() ? errorMatcher.group(1) : null;

		if (match != null) {
			Matcher codeMatcher = Pattern.compile(strings[23], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
					.matcher(match);
			match = codeMatcher.find() ? codeMatcher.group(1) : null;
		}

		try {
			return match == null ? null : Integer.valueOf(match);

		} catch (NumberFormatException e) {
			return null;
		}

	}

	/**
	 * payment request
	 * 
	 * @param payment
	 *            Payment
	 * @param paymentOptions
	 *            PaymentOptions
	 * @param paymentMethods
	 *            paymentMethods
	 * @param sessionToken
	 *            token of the session
	 * @return request body
	 */
	synchronized RequestBody buildPaymentRequest(Payment payment, PaymentOptions paymentOptions,
			Collection<PaymentMethod> paymentMethods, String sessionToken) {
		boolean flag = AndroidLog.hideCertLog;

		String baseUrl = getBaseUrl() + strings[31];
		PaymentMethod method = null;

		// A method is kept only when exactly one payment method is given; with several, neither
		// the SWISSBILLING check nor the alias parameter below applies.
		if (paymentMethods != null && paymentMethods.size() == 1) {
			method = paymentMethods.iterator().next();
			if (flag) {
				PaymentMethod.smallTestWithMethod = !PaymentMethod.smallTestWithMethod;
				method = null;
			}
		}

		// Copies the payment's own parameters so the puts below leave the Payment untouched; each
		// put overwrites any entry of the same key.
		Map<String, String> params = new HashMap<String, String>(payment.getParameters());

		params.put(strings[10], this.merchantId);
		params.put(strings[11], Integer.toString(payment.getAmount()));
		params.put(strings[12], payment.getCurrency());
		params.put(strings[38], payment.getReference());
		params.put(strings[50], sessionToken);
		params.put(strings[33], platformName);
		params.put(strings[45], sdkVersion);
		params.put(strings[9], language);

		// Auto settlement sends strings[34] under key strings[39]; otherwise strings[41] is sent
		// under that key.
		if (paymentOptions.isAutoSettlement()) {
			params.put(strings[39], strings[34]);

			if (flag)
				params.put(strings[39], strings[41]);

		} else {
			params.put(strings[39], strings[41]);
		}

		params.put(strings[6], (this.alternateEndpoint ? strings[2] : strings[8]));

		// Merged after the fixed fields, so an extra parameter overrides any of them with the same
		// key, while the conditional puts below in turn override the extra parameters.
		params.putAll(this.extraParams);

		if (payment.getOptionalParameter() != null)
			params.put(strings[30], payment.getOptionalParameter());

		if (this.testEnvironment)
			params.put(strings[5], strings[2]);

		if (paymentOptions.isAliasOnly()) {
			params.put(strings[49], strings[2]);
		}

		if (paymentOptions.getEasypayTitle() != null)
			params.put(strings[51], paymentOptions.getEasypayTitle());

		if (paymentOptions.getEasypayDescription() != null)
			params.put(strings[32], paymentOptions.getEasypayDescription());

		if (paymentOptions.getEasypayPaymentInfo() != null)
			params.put(strings[48], paymentOptions.getEasypayPaymentInfo());

		// Order details add their own parameters; without them a single SWISSBILLING method makes
		// the build fail with IllegalStateException.
		OrderDetails orderDetails = paymentOptions.getPaymentDetails();

		if (orderDetails != null) {
			orderDetails.fillParameters(params);

		} else if (method != null && method.getType() == PaymentMethodType.SWISSBILLING) {
			throw new IllegalStateException(strings[46]);
		}

		boolean checkRecurring = true;

		// An alias method adds its alias under strings[35], and the recurring parameters below are
		// then added only when AndroidLog.hideCertLog is set.
		if (method instanceof AliasPaymentMethod) {
			AliasPaymentMethod aliasPaymentMethod = (AliasPaymentMethod) method;

			params.put(strings[35], aliasPaymentMethod.getAlias());
			checkRecurring = flag;
		}

		if (checkRecurring && paymentOptions.isRecurringPayment()) {

			params.put(strings[47], strings[2]);
			params.put(strings[44], strings[40]);

			// A freshly built PaymentOptions supplies the default, so the shipping-display
			// parameter is sent only when the caller changed that setting.
			PaymentOptions defaultPaymentOptions = new PaymentOptions();

			if (paymentOptions.isDisplayShippingDetails() != defaultPaymentOptions.isDisplayShippingDetails())
				params.put(strings[37],
						(paymentOptions.isDisplayShippingDetails() ? strings[2] : strings[8]));

		}

		params.put(strings[43], strings[36]);

		Map<String, List<String>> parameters = toMultiValueMap(params);

		// Every listed method adds its type identifier under the same key strings[42], so that key
		// carries one value per method in iteration order.
		if (paymentMethods != null) {

			Iterator<PaymentMethod> iterator = paymentMethods.iterator();

			if (flag || iterator.hasNext()) {
				PaymentMethod listed = null;
				do {
					listed = iterator.next();
					addToMultiValueMap(parameters, strings[42], listed.getType().getIdentifier());

				} while (iterator.hasNext());

			}
		}

		// strings[0] is the same charset name the send methods pass to String.getBytes.
		return new RequestBody(baseUrl, parameters, strings[0]);
	}

	/**
	 * Return the baseUrl
	 * 
	 * @return baseUrl
	 */
	private synchronized String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Set a baseUrl
	 * 
	 * @param baseUrl
	 *            baseUrl
	 */
	synchronized void setBaseUrl(String baseUrl) {
		// Compared against the raw argument before any suffix handling, so only an exact match
		// with defaultBaseUrl counts as the default endpoint.
		this.alternateEndpoint = !defaultBaseUrl.equals(baseUrl);

		if (!baseUrl.endsWith(""))
			baseUrl += "";

		this.baseUrl = baseUrl;
	}

	/**
	 * Initialize certificate pinning for the base URL
	 * 
	 * @throws SSLException
	 *             javax.net.ssl.SSLException
	 */
	void initializeSession() throws SSLException {
		// The put writes into the caller's extraParams map, so every later request carries this
		// entry; any RuntimeException, whether from this put or from pinning, is rethrown as
		// SubmissionException with the same message and cause.
		try {
			extraParams.put(strings[21], strings[2]);
			CertificatePinning.pinHost(baseUrl, certificatePins);
		} catch (RuntimeException e) {
			throw new SubmissionException(e.getMessage(), e);
		}
	}

	/**
	 * Cancel the transaction of the payment on a background sender thread
	 * 
	 * @param payment
	 *            payment
	 * @param transactionId
	 *            transactionId
	 */
	void cancelTransaction(Payment payment, String transactionId) {
		// Returns at once; the CallbackSender thread gets this client plus the payment and
		// transaction id and does the work on its own.
		new CallbackSender(this, payment, transactionId).start();
	}

	/**
	 * startPayment
	 * 
	 * @param payment
	 *            Payment
	 * @param paymentOptions
	 *            PaymentOptions
	 * @return transactionresult
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	TransactionResult startPayment(Payment payment, PaymentOptions paymentOptions) throws SubmissionException,
			BusinessException, TechnicalException {

		try {
			// Shares path strings[16] with submitAliasPaymentRequest; the body is encoded with
			// charset strings[0] and posted with strings[15], as in every send method.
			URL url = new URL(getBaseUrl() + strings[16]);

			String requestToSend = PaymentMessageCodec.buildStartRequest(extraParams, payment, paymentOptions);

			byte[] requestSent = requestToSend.getBytes(strings[0]);

			InputStream requestResult = HttpRequests.postRequest(url, strings[15], requestSent);

			String resultOfRequest = HttpRequests.readStreamDefault(requestResult);

			return PaymentMessageCodec.parseTransactionResult(resultOfRequest);

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[53], e);

		} catch (IOException e) {

			throw new SubmissionException(strings[53], e);

		} catch (RuntimeException e) {

			// Only the message is kept here; the runtime exception's cause and stack trace are not
			// attached.
			throw new TechnicalException(strings[52] + e.getMessage());
		}
	}

	/**
	 * authorize Payment
	 * 
	 * @param paymentOptions
	 *            PaymentOptions
	 * @param transactionId
	 *            transactionId
	 * @param amount
	 *            amount
	 * @return StatusInfo statusinfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	StatusInfo submitPaymentRequest(PaymentOptions paymentOptions, String transactionId, String amount)
			throws SubmissionException, BusinessException, TechnicalException {
		try {
			// Posts to path strings[29] and parses the reply as a StatusInfo; it shares messages
			// strings[17] and strings[14] with submitAliasPaymentRequest.
			URL url = new URL(getBaseUrl() + strings[29]);

			String requestToSend = PaymentMessageCodec.buildSubmitRequest(extraParams, merchantId, paymentOptions,
					transactionId, amount);
			byte[] requestSent = requestToSend.getBytes(strings[0]);
			InputStream resultOfRequest = HttpRequests.postRequest(url, strings[15], requestSent);
			String responseFromServer = HttpRequests.readStreamDefault(resultOfRequest);

			return PaymentMessageCodec.parseStatusResponse(responseFromServer);

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[17], e);

		} catch (IOException e) {

			throw new SubmissionException(strings[17], e);

		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new TechnicalException(strings[14] + e.getMessage());
		}
	}

	/**
	 * queryTransactionStatus
	 * 
	 * @param alias
	 *            alias
	 * @param reference
	 *            reference
	 * @return Flaggedstring statusinfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	FlaggedString queryTransactionStatus(String alias, String reference) throws SubmissionException,
			BusinessException, TechnicalException {

		try {
			// Builds, posts and reads in one chain to path strings[26]; the reply is parsed into a
			// FlaggedString.
			URL url = new URL((getBaseUrl() + strings[26]));
			byte[] bytes = PaymentMessageCodec.buildStatusRequest(extraParams, merchantId, alias, reference)
					.getBytes(strings[0]);
			return PaymentMessageCodec.parseTransactionStatus(
					HttpRequests.readStreamDefault(HttpRequests.postRequest(url, strings[15], bytes)));

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[25], e);

		} catch (IOException e) {

			throw new SubmissionException(strings[25], e);

		} catch (RuntimeException e) {

			throw new TechnicalException(strings[24] + e.getMessage());
		}
	}

	/**
	 * Convert a param in multiValueMap
	 * 
	 * @param params
	 *            params
	 * @return multiValueMap
	 */
	private Map<String, List<String>> toMultiValueMap(Map<String, String> params) {
		boolean flag = AndroidLog.hideCertLog;
		// LinkedHashMap keeps the order in which entries are added, which follows the HashMap's
		// iteration order; each key ends up with a one-element list.
		Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		if (flag) {
			Map.Entry<String, String> entry = iterator.next();
			addToMultiValueMap(parameters, entry.getKey(), entry.getValue());
		}

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			addToMultiValueMap(parameters, entry.getKey(), entry.getValue());
		}

		if (flag) {
			// With the flag set the result map itself is treated as an entry, which fails
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) (Object) parameters;
			addToMultiValueMap(parameters, (String) entry.getKey(), (String) entry.getValue());
		}

		return parameters;
	}

	/**
	 * MultiValueMap
	 * 
	 * @param parameters
	 *            parameters
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	private void addToMultiValueMap(Map<String, List<String>> parameters, String key, String value) {
		// Creates the list the first time a key is seen and appends afterwards, so duplicates are
		// kept in order: adding k,"a" then k,"b" gives k to [a, b].
		List<String> list = parameters.get(key);

		if (list == null) {
			list = new ArrayList<String>();
			parameters.put(key, list);
		}
		list.add(value);
	}

	/**
	 * fetchCardAlias
	 * 
	 * @param paymentMethodCreditCard
	 *            PaymentMethodCreditCard
	 * @return StringPair
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	StringPair fetchCardAlias(PaymentMethodCreditCard paymentMethodCreditCard) throws SubmissionException,
			BusinessException, TechnicalException {
		// Unlike the other send methods, only IOException is caught here, including one from
		// encoding with strings[0], and it becomes a TechnicalException with strings[27].
		try {
			String request = PaymentMessageCodec.buildCardAliasRequest(extraParams, merchantId,
					paymentMethodCreditCard);
			byte[] requestBytes = request.getBytes(strings[0]);

			return sendRawRequest(requestBytes);

		} catch (IOException e) {

			throw new TechnicalException(strings[27], e);
		}
	}

	/**
	 * sendRawRequest
	 * 
	 * @param bytes
	 *            request body
	 * @return StringPair
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	private StringPair sendRawRequest(byte[] bytes) throws SubmissionException, BusinessException,
			TechnicalException {
		try {
			// Shared by fetchCardAlias and fetchAliasDetails: the callers encode their own bodies,
			// and this posts them to path strings[20] and parses the alias reply into a
			// StringPair.
			URL url = new URL((getBaseUrl() + strings[20]));
			InputStream inputStream = HttpRequests.postRequest(url, strings[15], bytes);
			String fromRequest = HttpRequests.readStreamDefault(inputStream);

			return PaymentMessageCodec.parseAliasResponse(fromRequest);

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[19], e);

		} catch (IOException e) {

			throw new SubmissionException(strings[19], e);

		} catch (RuntimeException e) {

			throw new TechnicalException(strings[18] + e.getMessage());
		}
	}

	/**
	 * fetchAliasDetails
	 * 
	 * @param cardNumber
	 *            cardNumber
	 * @return StringPair
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	StringPair fetchAliasDetails(String cardNumber) throws SubmissionException, BusinessException,
			TechnicalException {
		// Same as fetchCardAlias but built from a card number; an encoding IOException also maps
		// to TechnicalException with strings[27].
		try {
			return sendRawRequest(
					PaymentMessageCodec.buildAliasDetailsRequest(extraParams, merchantId, cardNumber)
							.getBytes(strings[0]));
		} catch (IOException e) {

			throw new TechnicalException(strings[27], e);
		}
	}

	/**
	 * buildAliasCardRequest
	 * 
	 * @param payment
	 *            Payment
	 * @param alias
	 *            alias
	 * @param transactionId
	 *            transactionId
	 * @return request body
	 * @throws TechnicalException
	 *             Technical error
	 */
	synchronized RequestBody buildAliasCardRequest(Payment payment, AliasPaymentMethodCreditCard alias,
			String transactionId) throws TechnicalException {
		// Uses path strings[7] instead of the payment path and carries the transaction id and the
		// card expiry rather than session or settlement fields.
		String baseUrl = getBaseUrl() + strings[7];
		Map<String, String> params = new HashMap<String, String>(payment.getParameters());

		try {
			params.put(strings[1], transactionId);
			params.put(strings[10], this.merchantId);
			params.put(strings[11], Integer.toString(payment.getAmount()));
			params.put(strings[12], payment.getCurrency());
			// The codec's expiry formatters can throw TechnicalException, which the catch below
			// rethrows unchanged.
			params.put(strings[3], PaymentMessageCodec.formatExpiryMonth(alias.getExpiryDateMonth()));
			params.put(strings[13], PaymentMessageCodec.formatExpiryYear(alias.getExpiryDateYear()));
			params.put(strings[4], platformName);
			params.put(strings[9], language);
			params.put(strings[6], (this.alternateEndpoint ? strings[2] : strings[8]));
			// As in buildPaymentRequest, extra parameters override the fixed fields above, and the
			// test flag put afterwards overrides them.
			params.putAll(this.extraParams);

			if (this.testEnvironment)
				params.put(strings[5], strings[2]);

		} catch (TechnicalException e) {
			throw e;
		}

		Map<String, List<String>> parameters = toMultiValueMap(params);
		return new RequestBody(baseUrl, parameters, strings[0]);
	}

	/**
	 * submitAliasPaymentRequest
	 * 
	 * @param paymentOptions
	 *            PaymentOptions
	 * @param transactionId
	 *            transactionId
	 * @param payment
	 *            Payment
	 * @param aliasPaymentMethod
	 *            AliasPaymentMethod
	 * @param cvv
	 *            cvv
	 * @return StatusInfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             Business error
	 * @throws TechnicalException
	 *             Technical error
	 */
	StatusInfo submitAliasPaymentRequest(PaymentOptions paymentOptions, String transactionId, Payment payment,
			AliasPaymentMethod aliasPaymentMethod, String cvv) throws SubmissionException,
			BusinessException, TechnicalException {
		try {
			// Posts to the same path as startPayment but parses the reply as a StatusInfo, with
			// the same error messages as submitPaymentRequest.
			URL url = new URL(getBaseUrl() + strings[16]);
			String request = PaymentMessageCodec.buildAliasPaymentRequest(extraParams, transactionId, paymentOptions, payment,
					aliasPaymentMethod, cvv);
			byte[] requestBytes = request.getBytes(strings[0]);
			InputStream response = HttpRequests.postRequest(url, strings[15], requestBytes);
			String result = HttpRequests.readStreamDefault(response);

			return PaymentMessageCodec.parseStatusResponse(result);

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[17], e);

		} catch (IOException e) {

			throw new SubmissionException(strings[17], e);

		} catch (RuntimeException e) {

			throw new TechnicalException(strings[14] + e.getMessage());
		}
	}

	/**
	 * extractVersion
	 * 
	 * @param errorDebug
	 *            errorDebugString
	 * @return errVersionString
	 */
	static String extractVersion(String errorDebug) {
		String errVersionString = null;

		// Same two-stage match as parseErrorCode but with first pattern strings[22]; the second
		// stage reuses strings[23]. The string is returned as found, not parsed, and null means
		// either stage missed.
		Matcher matcher = Pattern.compile(strings[22], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
				.matcher(errorDebug);

		if (matcher.find()) {
			errorDebug = matcher.group(1);

			Matcher versionMatcher = Pattern.compile(strings[23], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
					.matcher(errorDebug);
			if (versionMatcher.find()) {
				errVersionString = versionMatcher.group(1);
			}
		}
		return errVersionString;
	}

	/**
	 * Goes through the synchronized getter, so other classes in the package read the URL under the
	 * same lock as setBaseUrl.
	 */
	static String baseUrlOf(PaymentClient client) {
		return client.getBaseUrl();
	}

	/**
	 * Returns the live map itself, so changes made through it affect every later request.
	 */
	static Map<String, String> extraParamsOf(PaymentClient client) {
		return client.extraParams;
	}

}
