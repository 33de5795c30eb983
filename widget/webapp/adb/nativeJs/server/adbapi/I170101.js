// 登录：请求转发给后端，成功时保存主页路径与登录信息（setLoginData 使应用进入登录状态），应答原样回给页面
var res = native.post("/qrfa/qrfapi", false, native.getClientParams());
if (res == null) {
	native.BackJSONToLocal('{"header":{"istatus":"0","imsg":"network error"}}');
} else {
	var header = res.optJSONObject("header");
	if (header != null && String(header.optString("istatus")) === "1") {
		// 租户的本地表：组件版本（更新时写入，心跳读取）与已下载的书
		var tenant = String(res.optJSONObject("data").optString("tenantId")).replace(/"/g, '""');
		native.DbExecUpdate('CREATE TABLE IF NOT EXISTS "versionManagement_' + tenant + '"(id String primary key, version String)');
		native.DbExecUpdate('CREATE TABLE IF NOT EXISTS "booksManagement_' + tenant + '"(id String primary key, path String)');
		native.setHomePath("/saas/index.html#/home");
		native.setLoginData(String(res.opt("data")));
	}
	native.BackJSONToLocal(String(res));
}
