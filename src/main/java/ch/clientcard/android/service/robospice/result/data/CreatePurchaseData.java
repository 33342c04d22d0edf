package ch.clientcard.android.service.robospice.result.data;

/**
 * Payload of a purchase creation.
 */
public class CreatePurchaseData {
}
