/*
 * Helpers of the chapter page: the home screen hears the page through "js:" addresses carrying
 * URL-encoded JSON (HomeScreenActivity.MyWebClient) and through the JsHandler bridge.
 */

// Sends {"action": ..., ...} to MyWebClient. A hidden frame loads the address, so that the
// chapter itself never navigates away.
function notifyApp(message) {
    var frame = document.createElement("iframe");
    frame.style.display = "none";
    frame.src = "js:" + encodeURIComponent(JSON.stringify(message));
    document.body.appendChild(frame);
    setTimeout(function () { document.body.removeChild(frame); }, 0);
}

// The verse span of a bible id; its label carries the same id but comes after it.
function verseElement(bibleId) {
    return document.getElementById(String(bibleId));
}

// The verse text without its number label.
function verseText(element) {
    var text = "";
    for (var i = 0; i < element.childNodes.length; i++) {
        var node = element.childNodes[i];
        if (node.nodeName !== "LABEL") {
            text += node.textContent;
        }
    }
    return text.replace(/\s+/g, " ").trim();
}

// The verse number shown in the label, "16. " giving "16".
function verseNumber(element) {
    var label = element.getElementsByTagName("label")[0];
    return label ? label.textContent.replace(".", "").trim() : "";
}

// Adds a class to the verses of these ids; ids may arrive as numbers or as "3,4" strings.
function markVerses(ids, className) {
    for (var i = 0; i < ids.length; i++) {
        String(ids[i]).split(",").forEach(function (id) {
            var element = verseElement(id.trim());
            if (element) {
                element.classList.add(className);
            }
        });
    }
}
