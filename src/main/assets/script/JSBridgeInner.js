// Injected into game WebViews (GameScript). Mutes and resumes the page's sounds when native posts
// {__fromNative: true, method: 'disableAllSounds' | 'resumeAllSounds'} (WebViewPool, GameGeneralJavaScrip).
(function () {
  if (window.__jsBridgeInner) return true;
  window.__jsBridgeInner = true;
  var contexts = [];
  var AC = window.AudioContext || window.webkitAudioContext;
  if (AC) {
    var Wrapped = function () { var c = new AC(); contexts.push(c); return c; };
    Wrapped.prototype = AC.prototype;
    window.AudioContext = Wrapped;
    if (window.webkitAudioContext) window.webkitAudioContext = Wrapped;
  }
  function setMuted(muted) {
    var media = document.querySelectorAll('audio, video');
    for (var i = 0; i < media.length; i++) media[i].muted = muted;
    for (var j = 0; j < contexts.length; j++) {
      if (muted) contexts[j].suspend(); else contexts[j].resume();
    }
  }
  window.addEventListener('message', function (e) {
    var d = e.data || {};
    var m = d.method || d.action;
    if (m === 'disableAllSounds') setMuted(true);
    else if (m === 'resumeAllSounds') setMuted(false);
  });
  return true;
})();
