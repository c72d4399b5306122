/*
 * Holds a static default level of 4. configure leaves its target unchanged.
 */
package IxveZo;

class ConfigDefaults
{
  public static int defaultLevel = 4;
  
  public static void configure(ConfigTarget target)
  {
  }
}
