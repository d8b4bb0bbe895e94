/*
 * The shared script of the plain Beetl pages (templates/**): post a form or fields to a .json
 * endpoint and show the answer's msg in the page's #msg, fetch a list endpoint into a table with
 * its paging, and upload a file to the framework's upload endpoint. Every page includes it with
 * <script src="/page.js"></script> and names only its endpoints and fields.
 */
function $(id) { return document.getElementById(id); }

function esc(v) {
  return v == null ? '' : String(typeof v === 'object' ? JSON.stringify(v) : v)
    .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

/** The fields of a form (a file input makes it multipart) with extra fields added. */
function fields(form, extra) {
  var p = form && form.querySelector('input[type=file]') ? new FormData(form) : new URLSearchParams(form ? new FormData(form) : undefined);
  for (var k in extra || {}) if (extra[k] != null) p.set(k, extra[k]);
  return p;
}

/** JSON text parsed with its long ids (snowflake numbers past what a JavaScript number holds, outside its strings) as strings. */
function parse(t) {
  return JSON.parse(t.replace(/("(?:[^"\\]|\\.)*")|([:\[,]\s*)(-?\d{16,})(?=\s*[,\]}])/g, function (m, s, p, n) { return s || p + '"' + n + '"'; }));
}

/**
 * POSTs (or GETs) to url as an ajax request (X-Requested-With, as the screens' data calls are
 * checked) and answers the JSON (parse); a non-JSON answer becomes {success, msg:<status>}.
 */
function call(url, body, method) {
  var o = {method: method || 'POST', headers: {'X-Requested-With': 'XMLHttpRequest'}};
  if ((method || 'POST') === 'GET') url += (url.indexOf('?') < 0 ? '?' : '&') + (body || '');
  else o.body = body;
  return fetch(url, o).then(function (r) {
    return r.text().then(function (t) {
      try { return parse(t); } catch (e) { return {success: r.ok, msg: r.status + ' ' + t.substring(0, 200), data: t}; }
    });
  });
}

/** Shows the answer's msg in #msg (or the element given) and answers the answer. */
function show(r, el) {
  var m = el || $('msg');
  if (m) m.textContent = r.msg || (r.success ? '成功' : '失败');
  return r;
}

/** onsubmit of an add/edit form: posts it to url, shows the msg, goes to back on success. */
function submitForm(form, url, back) {
  call(url, fields(form)).then(function (r) { show(r); if (r.success && back) location.href = back; });
  return false;
}

/** Posts fields to url, shows the msg and hands the answer to then. */
function post(url, extra, then) {
  return call(url, fields(null, extra)).then(function (r) { show(r); if (then) then(r); return r; });
}

/** Deletes the ids (comma separated) through url after a confirmation, then calls then. */
function del(url, ids, then) {
  if (confirm('删除 ' + ids + ' ?')) post(url, {ids: ids}, function (r) { if (r.success && then) then(); });
}

/**
 * Renders data into el: a list (or a page's list) as a table of cols ("field:label", all fields
 * when cols is empty) with the html of actions(row) in a last column, an object as a table of
 * its fields, anything else as text.
 */
function render(el, data, cols, actions) {
  if (typeof el === 'string') el = $(el);
  if (data && !Array.isArray(data) && (Array.isArray(data.list) || data.list === null)) data = data.list || [];
  if (!Array.isArray(data)) {
    if (data && typeof data === 'object') data = Object.keys(data).map(function (k) { return {name: k, value: data[k]}; });
    else { el.innerHTML = '<pre>' + esc(data) + '</pre>'; return; }
  }
  var keys = (cols && cols.length ? cols : Object.keys(data[0] || {})).map(function (c) { return String(c).split(':'); });
  var h = '<table border="1"><tr>' + keys.map(function (k) { return '<th>' + esc(k[1] || k[0]) + '</th>'; }).join('') + (actions ? '<th></th>' : '') + '</tr>';
  data.forEach(function (row) {
    h += '<tr>' + keys.map(function (k) { return '<td>' + esc(row == null ? row : typeof row !== 'object' ? row : row[k[0]]) + '</td>'; }).join('')
      + (actions ? '<td>' + actions(row) + '</td>' : '') + '</tr>';
  });
  el.innerHTML = h + '</table>';
}

/**
 * A list page: posts the search form (with page and limit) to url and renders the rows into
 * the element tableId with Previous/Next paging; answers a function that reloads the list.
 */
function listPage(form, url, tableId, cols, actions, limit) {
  var page = 1, el = $(tableId);
  function load(p) {
    page = p || page;
    call(url, fields(form, {page: page, limit: limit || 10})).then(function (r) {
      if (!r.success) { show(r); return; }
      render(el, r.data, cols, actions);
      var total = r.data && r.data.totalRow != null ? r.data.totalRow : null, pager = document.createElement('p');
      if (total != null) {
        pager.innerHTML = '共 ' + total + ' 条 第 ' + page + ' 页 ';
        var prev = document.createElement('button'), next = document.createElement('button');
        prev.type = next.type = 'button'; prev.textContent = '上一页'; next.textContent = '下一页';
        prev.disabled = page <= 1; next.disabled = page * (limit || 10) >= total;
        prev.onclick = function () { load(page - 1); }; next.onclick = function () { load(page + 1); };
        pager.append(prev, ' ', next);
        el.append(pager);
      }
    });
  }
  if (form) form.onsubmit = function () { load(1); return false; };
  load(1);
  return function () { load(); };
}

/**
 * Uploads the file of input to the framework's upload endpoint into the file batch held by the
 * field batch (a new batch id is put there when it is empty), with bizType and bizId; answers
 * the stored item (id, name, path).
 */
function upload(input, batch, bizType, bizId) {
  if (!batch.value) batch.value = (crypto.randomUUID ? crypto.randomUUID() : String(Date.now())).replace(/-/g, '');
  var f = new FormData();
  f.set('file', input.files[0]);
  f.set('batchFileUUID', batch.value);
  if (bizType) f.set('bizType', bizType);
  if (bizId) f.set('bizId', bizId);
  return call('/core/file/uploadAttachment.json', f).then(show);
}
