package IxveZo;

/**
 * A command that is answered with nothing (COM_STMT_CLOSE, COM_STMT_SEND_LONG_DATA).
 */
class NoResponse {
}
