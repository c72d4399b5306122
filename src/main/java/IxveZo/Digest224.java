/*
 * Configures a Sha2Digest for 224-bit output. The constructor sets digestBits and loads the start
 * state; clone builds a fresh instance and copies the current state into it.
 */
package IxveZo;

public class Digest224
  extends Sha2Digest
{
  public Digest224()
  {
    this.digestBits = 224;
    try
    {
      initState();
    }
    catch (Exception exception) {}
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    Digest224 digest224 = new Digest224();
    copyStateTo(digest224);
    return digest224;
  }
  
  @Override
  public void initState()
    throws HashException
  {
    // The base reset runs first, so these eight words replace any it set.
    super.initState();
    
    this.state[0] = -1056596264;
    this.state[1] = 914150663;
    this.state[2] = 812702999;
    this.state[3] = -150054599;
    this.state[4] = -4191439;
    this.state[5] = 1750603025;
    this.state[6] = 1694076839;
    this.state[7] = -1090891868;
  }
}
