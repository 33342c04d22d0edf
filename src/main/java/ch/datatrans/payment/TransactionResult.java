package ch.datatrans.payment;

final class TransactionResult {

    private String status;
    private String body;
    private String message;

    TransactionResult(final String status, final String body, final String message) {
        this.status = status;
        this.body = body;
        this.message = message;
    }

    String getBody() {
        return body;
    }

    String getMessage() {
        return message;
    }

    String getStatus() {
        return status;
    }
}
