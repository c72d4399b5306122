/*
 * Empty subclass of FunctionBase that adds no members of its own.
 */
package IxveZo;

public class DateFunctionBase extends FunctionBase {}
