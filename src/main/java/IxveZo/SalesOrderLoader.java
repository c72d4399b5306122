/*
 * Loader with no members of its own; all behaviour comes from BaseLoader.
 */
package IxveZo;

class SalesOrderLoader extends BaseLoader
{
}
