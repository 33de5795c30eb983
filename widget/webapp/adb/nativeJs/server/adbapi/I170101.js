// 登录：请求转发给后端，成功时保存登录信息与主页路径，应答原样回给页面
var res = native.post("/qrfa/qrfapi", false, native.getClientParams());
if (res == null) {
	native.BackJSONToLocal('{"header":{"istatus":"0","imsg":"network error"}}');
} else {
	var header = res.optJSONObject("header");
	if (header != null && String(header.optString("istatus")) === "1") {
		native.setLoginData(String(res.opt("data")));
		native.setHomePath("/saas/index.html#/home");
	}
	native.BackJSONToLocal(String(res));
}
