// /adbapi：按请求头的 icode 交给 nativeJs/server/adbapi/<icode>.js，由它应答
function ServFunc(Nh, uri, method, route, params, sendBuf, len) {
	var icode = String(JSON.parse(String(params)).header.icode);
	Packages.com.tr.melvilin.RestServer.TransDeal(icode, Nh, uri, method, route, params, sendBuf, len);
	return null;
}
