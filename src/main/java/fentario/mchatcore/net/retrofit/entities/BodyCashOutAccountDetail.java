/*
 * Holds the bank details of one account for a uid, with Gson field names deciding the JSON keys.
 * The private constructor takes every value from the nested Builder and stores it through the
 * public setters, so a builder's fields map one to one onto this object's fields. Some fields keep
 * snake_case Java names and go out under those names. Others carry @SerializedName so that a
 * camelCase field still gets a snake_case key. The getters and setters use their own names, such
 * as getBankAccountNumber for account_number, so a JSON key cannot be read off an accessor name.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyCashOutAccountDetail {

	private String account_number;

	@SerializedName("bank_address")
	private String bankAddress;

	@SerializedName("bank_branch")
	private String bankBranch;

	private String bank_city;

	@SerializedName("bank_country")
	private String bankCountry;

	/**
	 * The JSON key account_currency differs from the Java name bankCurrency, so renaming the field
	 * leaves the key unchanged, but editing the annotation changes the key.
	 */
	@SerializedName("account_currency")
	private String bankCurrency;

	private String bank_name;

	@SerializedName("bank_swift_code")
	private String bankSwiftCode;

	/**
	 * user_name is reached through getBankUserName and setBankUserName, and iban_number through
	 * getIban_number and setIban_number.
	 */
	private String user_name;
	private String iban_number;
	private int uid;

	public String getBankAccountNumber() {
		return this.account_number;
	}
	
	public String getBankAddress() {
		return this.bankAddress;
	}
	
	public String getBankBranch() {
		return this.bankBranch;
	}
	
	public String getBankCity() {
		return this.bank_city;
	}
	
	public String getBankCountry() {
		return this.bankCountry;
	}
	
	public String getBankCurrency() {
		return this.bankCurrency;
	}
	
	public String getBankName() {
		return this.bank_name;
	}
	
	public String getBankSwiftCode() {
		return this.bankSwiftCode;
	}
	
	public String getBankUserName() {
		return this.user_name;
	}

	public String getIban_number() {
		return this.iban_number;
	}

	public int getUid() {
		return this.uid;
	}
	
	public void setBankAccountNumber(String v) {
		this.account_number = v;
	}
	
	public void setBankAddress(String v) {
		this.bankAddress = v;
	}
	
	public void setBankBranch(String v) {
		this.bankBranch = v;
	}
	
	public void setBankCity(String v) {
		this.bank_city = v;
	}
	
	public void setBankCountry(String v) {
		this.bankCountry = v;
	}
	
	public void setBankCurrency(String v) {
		this.bankCurrency = v;
	}
	
	public void setBankName(String v) {
		this.bank_name = v;
	}
	
	public void setBankSwiftCode(String v) {
		this.bankSwiftCode = v;
	}
	
	public void setBankUserName(String v) {
		this.user_name = v;
	}
	
	public void setIban_number(String v) {
		this.iban_number = v;
	}

	public void setUid(int v) {
		this.uid = v;
	}

  /**
   * Each builder value passes through a setter. Any value never set on the builder stays null, or
   * 0 for uid, and with Gson's default settings a null field is left out of the JSON.
   */
  private BodyCashOutAccountDetail(Builder builder) {
    setUid(builder.uid);
    setBankName(builder.bankName);
    setBankCity(builder.bankCity);
    setBankAccountNumber(builder.bankAccountNumber);
    setBankUserName(builder.bankUserName);
    setBankBranch(builder.bankBranch);
    setBankSwiftCode(builder.bankSwiftCode);
    setBankAddress(builder.bankAddress);
    setBankCountry(builder.bankCountry);
    setBankCurrency(builder.bankCurrency);
    // builder.ibankNumber is filled only by the builder method ibankNumver, so that call is the
    // one way an IBAN reaches iban_number.
    setIban_number(builder.ibankNumber);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * This builder declares no constructor, so its implicit public one lets callers write new
   * Builder() as well as newBuilder(). It also offers no way to start from an existing object.
   */
  public static final class Builder {
    private int uid;
    private String bankName;
    private String bankCity;
    private String bankAccountNumber;
    private String bankUserName;
    private String bankBranch;
    private String bankSwiftCode;
    private String bankAddress;
    private String bankCountry;
    private String bankCurrency;
    private String ibankNumber;

    public Builder uid(int uid) {
      this.uid = uid;
      return this;
    }

    public Builder bankName(String bankName) {
      this.bankName = bankName;
      return this;
    }

    public Builder bankCity(String bankCity) {
      this.bankCity = bankCity;
      return this;
    }

    public Builder bankAccountNumber(String bankAccountNumber) {
      this.bankAccountNumber = bankAccountNumber;
      return this;
    }

    public Builder bankUserName(String bankUserName) {
      this.bankUserName = bankUserName;
      return this;
    }

    public Builder bankBranch(String bankBranch) {
      this.bankBranch = bankBranch;
      return this;
    }

    public Builder bankSwiftCode(String bankSwiftCode) {
      this.bankSwiftCode = bankSwiftCode;
      return this;
    }

    public Builder bankAddress(String bankAddress) {
      this.bankAddress = bankAddress;
      return this;
    }

    public Builder bankCountry(String bankCountry) {
      this.bankCountry = bankCountry;
      return this;
    }

    public Builder bankCurrency(String bankCurrency) {
      this.bankCurrency = bankCurrency;
      return this;
    }

    /**
     * The method name and its target field are spelled differently; the value goes to ibankNumber
     * and from there into iban_number.
     */
    public Builder ibankNumver(String ibankNumver) {
      this.ibankNumber = ibankNumver;
      return this;
    }

    public BodyCashOutAccountDetail build() {
      return new BodyCashOutAccountDetail(this);
    }
  }
}
