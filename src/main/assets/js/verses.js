/*
 * Script of the chapter page: text settings, verse selection and the verse actions the home
 * screen asks for through JsHandler. Uses common.js and jQuery, which load with the page.
 */

var TEXT_SIZES = {1: 16, 2: 20, 3: 24};

// size 1 small, 2 medium, 3 large (also when none is chosen); tablets read larger
function setTextSize(size, isTablet) {
    var pixels = TEXT_SIZES[size] || TEXT_SIZES[3];
    document.body.style.fontSize = (isTablet == 1 ? pixels + 6 : pixels) + "px";
}

// font 1 Times, otherwise Arial
function setFont(font) {
    document.body.style.fontFamily = font == 1 ? "TimesBold, serif" : "ArialBold, sans-serif";
}

// lowLight is the low light setting: light text on the dark night background
function setTextColor(lowLight) {
    $("body").toggleClass("lowLight", lowLight === true || lowLight === "true");
}

function selectedVerses() {
    return $("span.selected").toArray();
}

function clearSelection() {
    $("span.selected").removeClass("selected");
}

function idsOf(elements) {
    return elements.map(function (element) { return element.id; });
}

// A tap selects or unselects the verse; the home screen shows its options while any is selected.
function performClick(element, bibleId, lowLight) {
    $(element).toggleClass("selected");
    notifyApp({action: "showHighlightMenu", selectedVerseCount: selectedVerses().length});
}

function loadFullChpater() {
    notifyApp({action: "loadFullChpater"});
}

function goBack() {
    notifyApp({action: "goBack"});
}

// Copy keeps the selection; sharing clears it, as the home screen hides the options then.
function copyShareVerse(isCopy) {
    var verses = selectedVerses();
    if (verses.length === 0) {
        return;
    }
    JsHandler.javascriptCallFinished(JSON.stringify(verses.map(verseText)),
        JSON.stringify(verses.map(verseNumber)));
    if (!isCopy) {
        clearSelection();
    }
}

// Highlights the selected verses; selected verses already highlighted lose their highlight.
function highlightVerse(lowLight) {
    var added = [], removed = [];
    selectedVerses().forEach(function (element) {
        if ($(element).hasClass("highlighted")) {
            removed.push(element.id);
        } else {
            added.push(element.id);
        }
        $(element).toggleClass("highlighted");
    });
    clearSelection();
    if (added.length > 0) {
        JsHandler.addHighlightVerses(JSON.stringify(added));
    }
    if (removed.length > 0) {
        JsHandler.removeHighlightVerses(JSON.stringify(removed));
    }
}

function bookmarkVerse() {
    var ids = idsOf(selectedVerses());
    markVerses(ids, "bookmarked");
    clearSelection();
    if (ids.length > 0) {
        JsHandler.addBookmarkedVerses(JSON.stringify(ids));
    }
}

function showNotes() {
    var ids = idsOf(selectedVerses());
    markVerses(ids, "noted");
    clearSelection();
    if (ids.length > 0) {
        JsHandler.addNotes(JSON.stringify(ids));
    }
}

function loadHighlightVerse(ids, lowLight) {
    markVerses(ids, "highlighted");
    setTextColor(lowLight);
}

function setHighlightVerseColor(ids, lowLight) {
    loadHighlightVerse(ids, lowLight);
}

function loadBookmarkedVerse(ids) {
    markVerses(ids, "bookmarked");
}

function loadNotes(ids) {
    markVerses(ids, "noted");
}

// Marks the verse a search opened; an empty id marks none.
function searchVerse(bibleId) {
    if (bibleId !== "") {
        markVerses([bibleId], "searched");
    }
}

function verseScroll(bibleId) {
    var element = verseElement(bibleId);
    if (element) {
        element.scrollIntoView();
    }
}

window.addEventListener("scroll", function () {
    JsHandler.getCurrentScrollPosition(Math.round(window.scrollY));
});
