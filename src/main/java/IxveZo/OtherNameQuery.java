package IxveZo;

/**
 * EmployeeRecord under the name UpdateEmployee and the purchase orders use.
 */
class OtherNameQuery extends EmployeeRecord {
}
