/*
 * Request body extending BodyBaseRound with game data, a round id and a user id. The nested
 * Builder holds six values: the three declared here plus gameID, hostID and sessionID. The private
 * constructor passes those three to setters inherited from BodyBaseRound. Gson writes the local
 * fields as game_data, round_id and user_id.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyGameMsgExtend extends BodyBaseRound {
   @SerializedName("game_data")
   private String gameData;
   @SerializedName("round_id")
   private int roundID;
   @SerializedName("user_id")
   private int userID;

   public String getGameData() {
      return this.gameData;
   }

   public int getRoundID() {
      return this.roundID;
   }

   public int getUserID() {
      return this.userID;
   }

   public void setGameData(String gameData) {
      this.gameData = gameData;
   }

   public void setRoundID(int roundID) {
      this.roundID = roundID;
   }

   public void setUserID(int userID) {
      this.userID = userID;
   }

   /**
    * Sets gameID, roundID, hostID, userID, sessionID and gameData in that order, mixing inherited
    * setters with local ones. Any builder value left unset arrives as 0 or null.
    */
   private BodyGameMsgExtend(Builder builder) {
      this.setGameID(Builder.getGameID(builder));
      this.setRoundID(Builder.getRoundID(builder));
      this.setHostID(Builder.getHostID(builder));
      this.setUserID(Builder.getUserID(builder));
      this.setSessionID(Builder.getSessionID(builder));
      this.setGameData(Builder.getGameData(builder));
   }

   /**
    * Flattens the inherited and local values into one builder, so callers set all six in one chain
    * without touching BodyBaseRound directly.
    */
   public static final class Builder {
      private String gameData;
      private int gameID;
      private int hostID;
      private int roundID;
      private String sessionID;
      private int userID;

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

      static int getUserID(Builder builder) {
         return builder.userID;
      }

      public BodyGameMsgExtend build() {
         return new BodyGameMsgExtend(this);
      }

      /**
       * The game payload is a String and is stored without any parsing or validation here.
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

      public Builder userID(int userID) {
         this.userID = userID;
         return this;
      }
   }
}
