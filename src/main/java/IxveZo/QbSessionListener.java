package IxveZo;

/**
 * The listener a QuickbooksGateway user gives; it receives the core's events as they come.
 */
interface QbSessionListener extends QuickbooksApi {
}
