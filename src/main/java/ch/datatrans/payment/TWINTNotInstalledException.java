package ch.datatrans.payment;

/**
 * <p>
 * Thrown when a TWINT payment is requested but the TWINT app is not installed.
 * </p>
 */
public class TWINTNotInstalledException extends BusinessException {

    private static final long serialVersionUID = 1L;

    private static final String message;

    // The message text is stored XOR-masked
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        message = new String(chars).intern();
    }

    public TWINTNotInstalledException() {
        super(message, -1);
    }
}
