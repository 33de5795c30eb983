package com.jalmevio.servicemodel;

public class ALiPayModel extends PayModel{
	private String partener;
	private String seller;
	private String rsa_private;
	private String rsa_public;
	private String ali_notify_url;
	private String sign_type;
	
	
	public String getPartener() {
		return partener;
	}
	public void setPartener(String partener) {
		this.partener = partener;
	}	
	
	@Override
	public String toString() {
		return "ALiPayModel [partener=" + partener + ", seller=" + seller
				+ ", rsa_private=" + rsa_private + ", rsa_public=" + rsa_public
				+ ", ali_notify_url=" + ali_notify_url + ", sign_type="
				+ sign_type + "]";
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getRsa_private() {
		return rsa_private;
	}
	public void setRsa_private(String rsa_private) {
		this.rsa_private = rsa_private;
	}
	public String getRsa_public() {
		return rsa_public;
	}
	public void setRsa_public(String rsa_public) {
		this.rsa_public = rsa_public;
	}
	public String getAli_notify_url() {
		return ali_notify_url;
	}
	public void setAli_notify_url(String ali_notify_url) {
		this.ali_notify_url = ali_notify_url;
	}
	public String getSign_type() {
		return sign_type;
	}
	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}
	

}
