/*
 * Declares an empty class in the audiolive package, holding no data.
 */
package fentario.mchatcore.net.retrofit.entities.audiolive;

public class AudioLiveBody {
}
