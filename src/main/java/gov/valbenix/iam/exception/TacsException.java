package gov.valbenix.iam.exception;

/**
 * A failed check of a request or a failed call to the identity server; the message says which.
 */
public class TacsException extends Exception {
    private static final long serialVersionUID = 3188212378744578393L;

    public TacsException(String message) {
        super(message);
    }
}
