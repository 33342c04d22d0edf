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
	static final String sdkVersion = decode("");
	static final String defaultValue = decode("");
	static final String unsetValue = decode("");
	static final String logTag = decode("");
	static final String language = decode("");
	static final String platformName = decode("");
	private Map<String, String> extraParams;
	private boolean alternateEndpoint;
	private String merchantId;
	private boolean autoSettle;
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
	 * @param autoSettleState
	 *            autoSettle state
	 */
	PaymentClient(Map<String, String> customExtraParams, String merchantId, String apiEndpoint, boolean autoSettleState) {
		this.extraParams = customExtraParams;
		this.merchantId = merchantId;
		setBaseUrl(apiEndpoint);
		this.autoSettle = autoSettleState;
	}

	private static String[] decodeAll(String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		return decoded;
	}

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

	static Integer parseErrorCode(String errorDebugString) {
		Matcher errorMatcher = Pattern.compile(strings[28], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
				.matcher(errorDebugString);
		String group1 = errorMatcher.find() ? errorMatcher.group(1) : null;

		if (group1 != null) {
			Matcher codeMatcher = Pattern.compile(strings[23], Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
					.matcher(group1);
			group1 = codeMatcher.find() ? codeMatcher.group(1) : null;
		}

		try {
			return group1 == null ? null : Integer.valueOf(Integer.parseInt(group1));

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
	 * @param languageParam
	 *            language
	 * @return request body
	 */
	synchronized RequestBody buildPaymentRequest(Payment payment, PaymentOptions paymentOptions,
			Collection<PaymentMethod> paymentMethods, String languageParam) {
		boolean sA = AndroidLog.hideCertLog;

		String mark = strings[31];

		String baseUrl = getBaseUrl() + mark;
		PaymentMethod method = null;

		if (paymentMethods != null && paymentMethods.size() == 1) {
			method = paymentMethods.iterator().next();
			if (sA) {
				PaymentMethod.smallTestWithMethod = !PaymentMethod.smallTestWithMethod;
				method = null;
			}
		}

		Map<String, String> params = new HashMap<String, String>(payment.getParameters());

		params.put(strings[10], this.merchantId);
		params.put(strings[11], Integer.toString(payment.getAmount()));
		params.put(strings[12], payment.getCurrency());
		params.put(strings[38], payment.getReference());
		params.put(strings[50], languageParam);
		params.put(strings[33], platformName);
		params.put(strings[45], sdkVersion);
		params.put(strings[9], language);

		if (paymentOptions.isAutoSettlement()) {
			params.put(strings[39], strings[34]);

			if (sA)
				params.put(strings[39], strings[41]);

		} else {
			params.put(strings[39], strings[41]);
		}

		params.put(strings[6], (this.alternateEndpoint ? strings[2] : strings[8]));

		params.putAll(this.extraParams);

		if (payment.getOptionalParameter() != null)
			params.put(strings[30], payment.getOptionalParameter());

		if (this.autoSettle)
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

		OrderDetails orderDetails = paymentOptions.getPaymentDetails();

		if (orderDetails != null) {
			orderDetails.fillParameters(params);

		} else if (method != null && method.getType() == PaymentMethodType.SWISSBILLING) {
			throw new IllegalStateException(strings[46]);
		}

		boolean checkRecurring = true;

		if (method instanceof AliasPaymentMethod) {
			AliasPaymentMethod aliasPaymentMethod = (AliasPaymentMethod) method;

			params.put(strings[35], aliasPaymentMethod.getAlias());
			checkRecurring = sA;
		}

		if (checkRecurring && paymentOptions.isRecurringPayment()) {

			params.put(strings[47], strings[2]);
			params.put(strings[44], strings[40]);

			PaymentOptions defaultPaymentOptions = new PaymentOptions();

			if (paymentOptions.isDisplayShippingDetails() != defaultPaymentOptions.isDisplayShippingDetails())
				params.put(strings[37],
						(paymentOptions.isDisplayShippingDetails() ? strings[2] : strings[8]));

		}

		params.put(strings[43], strings[36]);

		Map<String, List<String>> parameters = toMultiValueMap(params);

		if (paymentMethods != null) {

			Iterator<PaymentMethod> iterator = paymentMethods.iterator();

			if (sA || iterator.hasNext()) {
				PaymentMethod method2 = null;
				do {
					method2 = iterator.next();
					addToMultiValueMap(parameters, strings[42], method2.getType().getIdentifier());

				} while (iterator.hasNext());

			}
		}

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
		this.alternateEndpoint = !defaultValue.equals(baseUrl);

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
		try {
			extraParams.put(strings[21], strings[2]);
			CertificatePinning.pinHost(baseUrl, logTag);
		} catch (RuntimeException e) {
			throw new SubmissionException(e.getMessage(), e);
		}
	}

	/**
	 * Start a background sender thread for the payment
	 * 
	 * @param payment
	 *            payment
	 */
	void startPaymentAsync(Payment payment, String languageParam) {
		new CallbackSender(this, payment, languageParam).start();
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
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	TransactionResult startPayment(Payment payment, PaymentOptions paymentOptions) throws SubmissionException,
			BusinessException, TechnicalException {

		try {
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
	 * @param strValue
	 *            string transaction
	 * @return StatusInfo statusinfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	StatusInfo submitPaymentRequest(PaymentOptions paymentOptions, String transactionId, String strValue)
			throws SubmissionException, BusinessException, TechnicalException {
		try {
			URL url = new URL(getBaseUrl() + strings[29]);

			String requestToSend = PaymentMessageCodec.buildSubmitRequest(extraParams, merchantId, paymentOptions,
					transactionId, strValue);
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
	 * @param str
	 *            transactionId
	 * @param str2
	 *            strValue
	 * @return Flaggedstring statusinfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	FlaggedString queryTransactionStatus(String str, String str2) throws SubmissionException,
			BusinessException, TechnicalException {

		try {
			URL url = new URL((getBaseUrl() + strings[26]));
			byte[] bytes = PaymentMessageCodec.buildStatusRequest(extraParams, merchantId, str, str2)
					.getBytes(strings[0]);
			return PaymentMessageCodec.parseTransactionStatus(
					HttpRequests.readStreamDefault(HttpRequests.postRequest(url, strings[15], bytes)));

		} catch (MalformedURLException e) {

			throw new TechnicalException(strings[25], e);

		} catch (IOException e2) {

			throw new SubmissionException(strings[25], e2);

		} catch (RuntimeException e3) {

			throw new TechnicalException(strings[24] + e3.getMessage());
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
		boolean sA = AndroidLog.hideCertLog;
		Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		if (sA) {
			Map.Entry<String, String> entry = iterator.next();
			addToMultiValueMap(parameters, entry.getKey(), entry.getValue());
		}

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			addToMultiValueMap(parameters, entry.getKey(), entry.getValue());
		}

		if (sA) {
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
	 * @param str
	 *            key
	 * @param str2
	 *            value
	 */
	private void addToMultiValueMap(Map<String, List<String>> parameters, String str, String str2) {
		List<String> list = parameters.get(str);

		if (list == null) {
			list = new ArrayList<String>();
			parameters.put(str, list);
		}
		list.add(str2);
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
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	StringPair fetchCardAlias(PaymentMethodCreditCard paymentMethodCreditCard) throws SubmissionException,
			BusinessException, TechnicalException {
		try {
			String paymentMethodCreditCardXml = PaymentMessageCodec.buildCardAliasRequest(extraParams, merchantId,
					paymentMethodCreditCard);
			byte[] paymentMethodCreditCardByte = paymentMethodCreditCardXml.getBytes(strings[0]);

			return sendRawRequest(paymentMethodCreditCardByte);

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
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	private StringPair sendRawRequest(byte[] bytes) throws SubmissionException, BusinessException,
			TechnicalException {
		try {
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
	 * @param aliasPaymentMethodXml
	 *            aliasPaymentMethodXml
	 * @return StringPair
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	StringPair fetchAliasDetails(String aliasPaymentMethodXml) throws SubmissionException, BusinessException,
			TechnicalException {
		try {
			return sendRawRequest(
					PaymentMessageCodec.buildAliasDetailsRequest(extraParams, merchantId, aliasPaymentMethodXml)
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
	 * @param aliasPMC
	 *            aliasPMC
	 * @param str
	 *            alias
	 * @return request body
	 * @throws TechnicalException
	 *             Technical error
	 */
	synchronized RequestBody buildAliasCardRequest(Payment payment, AliasPaymentMethodCreditCard aliasPMC,
			String str) throws TechnicalException {
		String baseUrl = getBaseUrl() + strings[7];
		Map<String, String> params = new HashMap<String, String>(payment.getParameters());

		try {
			params.put(strings[1], str);
			params.put(strings[10], this.merchantId);
			params.put(strings[11], Integer.toString(payment.getAmount()));
			params.put(strings[12], payment.getCurrency());
			params.put(strings[3], PaymentMessageCodec.formatExpiryMonth(aliasPMC.getExpiryDateMonth()));
			params.put(strings[13], PaymentMessageCodec.formatExpiryYear(aliasPMC.getExpiryDateYear()));
			params.put(strings[4], platformName);
			params.put(strings[9], language);
			params.put(strings[6], (this.alternateEndpoint ? strings[2] : strings[8]));
			params.putAll(this.extraParams);

			if (this.autoSettle)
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
	 * @param str
	 *            trans
	 * @param payment
	 *            Payment
	 * @param aliasPaymentMethod
	 *            AliasPaymentMethod
	 * @param alias
	 *            alias
	 * @return StatusInfo
	 * @throws SubmissionException
	 *             Submission error
	 * @throws BusinessException
	 *             PaymentProcessingException
	 * @throws TechnicalException
	 *             Technical error
	 */
	StatusInfo submitAliasPaymentRequest(PaymentOptions paymentOptions, String str, Payment payment,
			AliasPaymentMethod aliasPaymentMethod, String alias) throws SubmissionException,
			BusinessException, TechnicalException {
		try {
			URL url = new URL(getBaseUrl() + strings[16]);
			String fromCodec = PaymentMessageCodec.buildAliasPaymentRequest(extraParams, str, paymentOptions, payment,
					aliasPaymentMethod, alias);
			byte[] code = fromCodec.getBytes(strings[0]);
			InputStream fromHttp = HttpRequests.postRequest(url, strings[15], code);
			String result = HttpRequests.readStreamDefault(fromHttp);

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

	static String baseUrlOf(PaymentClient client) {
		return client.getBaseUrl();
	}

	static Map<String, String> extraParamsOf(PaymentClient client) {
		return client.extraParams;
	}

}
