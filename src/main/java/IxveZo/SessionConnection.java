/*
 * A connection for one socket of a SessionServer. Each ConnectionBase callback is forwarded to the
 * owner together with this connection's id, so the server can tell connections apart. When
 * expectHandshake is true at construction, the first data packet is dropped if it starts with the
 * bytes 20, 0, 0, 12. Any first packet closes that window. feed hands an input stream to readFrom,
 * and clone always throws.
 */
package IxveZo;

import java.io.InputStream;
import java.net.Socket;

/**
 * A connection that forwards its events to the owning server, tagged with its connection id.
 */
//------------------------------------------------------------------------------------------------------------------------
public class SessionConnection extends ConnectionBase implements Cloneable{

	private SessionServer owner = null;		// reference back to the owning server

	private int headerSkip = 0;	// non-zero while the first packet may still be dropped

	protected boolean ready = false;

	protected String connectionId = null;
	
	SessionConnection( SessionServer owner, Socket conn, Object wantsReconnect, String id ){
		
		super( null, conn, wantsReconnect );
 
		this.owner = owner;
		// Read after super returns; 16 only marks the handshake window as open, since onData tests
		// it for being positive and resets it to 0.
		headerSkip = expectHandshake ? 16 : 0;
		this.connectionId = id;
	}
	
	@Override
	public void setReady( boolean ready ){
		
		this.ready = ready;
		
	}
	
	@Override
	public boolean isReady(){
		
		return this.ready;
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void feed(InputStream in){
		
		readFrom(in);
		
	}

	//------------------------------------------------------------------------------------------------------------------------
	public String getConnectionId(){
		
		return connectionId;
		 
	}


	//------------------------------------------------------------------------------------------------------------------------
	public String getName(){
		
		return getPeerName();
		
	}


	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onStatus(int asnType, String tag ) {
		owner.fireStatus( (Object) connectionId, asnType, tag );
	}


	@Override
	public void onClosed(){
		owner.fireClosed(connectionId);
		
	}

	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onData(byte[] data, boolean isValue){
		
		// the first packet is dropped if it is the 20,0,0,12 handshake
		if (headerSkip > 0 && data.length >= 4 && data[0] == 20 && data[1] == 0 && data[2] == 0 && data[3] == 12 ) {
			// Dropped only once; headerSkip drops to 0 on any packet, so a later identical packet
			// is delivered.
			headerSkip = 0;
			return;
		}
		
		headerSkip = 0;

		// The id passed here is the one given at construction, the same for every event of this
		// connection.
		owner.fireData( (Object) connectionId, data, isValue );

	}

	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onWarning( int type, String tag ) {
		owner.fireWarning( (Object) connectionId, type, tag );
	}

	@Override
	public void onError(int pktType, String tag) { owner.fireError((Object) connectionId, pktType, tag); }
	
	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onRequest(byte[] data, String tag, String cxPath, String opName, boolean[] selectedArgs ) {
		
		owner.fireRequest( connectionId, data, tag, cxPath, opName, selectedArgs );
		
	}

	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onLog(String msg ){
		
		owner.fireLog( connectionId, msg );
		
	}

	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public Object clone(){
		
		// Always throws instead of copying, so a connection's owner and id are never duplicated.
		throw new AsnException( 702, "Clone is not supported by Connection."); // invalid operation
		
	}

}
