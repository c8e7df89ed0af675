import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A client or project that expenses are assigned to.
 *
 */
public final class Client {
    
    /**
     * The client name.
     */
    public String name;
    
    /**
     * The client ID, which expenses refer to.
     */
    public int id;
    
    /**
     * Constructor for creating an empty client, to be filled by deserialize.
     */
    public Client() {
        name = ""; id = -1;
    }
    
    /**
     * Constructor for creating a new client from existing parameters.
     * 
     * @param name the client name.
     * @param id the client ID.
     */
    public Client(String name, int id) {
        this.name = name; this.id = id;
    }
    
    /**
     * Serialisation method.
     * 
     * @return an array of bytes representing the object.
     */
    public final byte[] serialize() {
        // The write order here is the byte format, and deserialize reads it in the same order.
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArray);
        try {
            dataOutputStream.writeInt(id);
            dataOutputStream.writeUTF(name);
        } catch (Exception e) {
            // Ignore.
        }
        
        return byteArray.toByteArray();
    }
    
    /**
     * De-serialisation method.
     * 
     * @param data The array of bytes to de-serialise.
     */
    public final void deserialize(byte[] data) {
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
        
        try {
            id = dataInputStream.readInt();
            name = dataInputStream.readUTF();
        } catch (Exception e) {
            // Ignore.
        }
    }
    
    /**
     * Internal object dump method.  Used for debugging.
     * 
     * @return an internal representation of the object.
     */
    public final String toString() {
        return "Client ID: " + id + "\tName: " + name;
    }
}
