package ui.binding

// The names the documents lists give the card bindings they inflate

/** A template card */
typealias TemplateCardBinding = CardInfoBinding

/** An open document's card */
typealias OpenDocumentCardBinding = CardActionBinding

/** A closed document's card */
typealias CloseDocumentCardBinding = CardRowBinding
