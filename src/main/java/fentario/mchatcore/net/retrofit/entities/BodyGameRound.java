/*
 * Request body extending BodyBaseRound with a round id and a game data string, without the user id
 * that BodyGameMsgExtend adds. Its Builder collects five values. The private constructor routes
 * gameID, hostID and sessionID through setters inherited from BodyBaseRound and sets roundID and
 * gameData locally.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyGameRound extends BodyBaseRound {
   /**
    * Gson writes this under game_data, and roundID under round_id.
    */
   @SerializedName("game_data")
   private String gameData;
   @SerializedName("round_id")
   private int roundID;

   public String getGameData() {
      return this.gameData;
   }

   public int getRoundID() {
      return this.roundID;
   }

   public void setGameData(String gameData) {
      this.gameData = gameData;
   }

   public void setRoundID(int roundID) {
      this.roundID = roundID;
   }

   /**
    * Copies each builder value once. Any the builder skips default to 0 for roundID, gameID and
    * hostID and to null for the strings.
    */
   private BodyGameRound(Builder builder) {
      this.setGameID(Builder.getGameID(builder));
      this.setRoundID(Builder.getRoundID(builder));
      this.setHostID(Builder.getHostID(builder));
      this.setGameData(Builder.getGameData(builder));
      this.setSessionID(Builder.getSessionID(builder));
   }

   public static final class Builder {
      private String gameData;
      private int gameID;
      private int hostID;
      private int roundID;
      private String sessionID;

      static String getGameData(Builder builder) {
         return builder.gameData;
      }

      static int getGameID(Builder builder) {
         return builder.gameID;
      }

      static int getHostID(Builder builder) {
         return builder.hostID;
      }

      static int getRoundID(Builder builder) {
         return builder.roundID;
      }

      static String getSessionID(Builder builder) {
         return builder.sessionID;
      }

      public BodyGameRound build() {
         return new BodyGameRound(this);
      }

      /**
       * Kept as an opaque string; nothing here parses it.
       */
      public Builder gameData(String gameData) {
         this.gameData = gameData;
         return this;
      }

      public Builder gameID(int gameID) {
         this.gameID = gameID;
         return this;
      }

      public Builder hostID(int hostID) {
         this.hostID = hostID;
         return this;
      }

      public Builder roundID(int roundID) {
         this.roundID = roundID;
         return this;
      }

      public Builder sessionID(String sessionID) {
         this.sessionID = sessionID;
         return this;
      }
   }
}
